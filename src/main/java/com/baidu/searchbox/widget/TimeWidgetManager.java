/*
 * Holds the shared logic for clock-style widgets. It keeps a repeating TIME_TICK alarm aligned to
 * minute boundaries while any widget of the provider exists, and redraws the widget named in an
 * incoming intent. For ALARM_CLOCK or CALENDAR actions, it saves which clock or calendar activity
 * to launch and then hands off to the TimeWidgetCallback. Tick PendingIntents carry only an action
 * and the callback's category, so starting the tick again replaces the scheduled alarm and
 * stopping cancels it. Static helpers format the current time and build the per-widget intents for
 * widget buttons.
 */
package com.baidu.searchbox.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.IoUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Common logic for time type widget.
 */
public class TimeWidgetManager {
    private static final String TAG = TimeWidgetManager.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    
    private Context context;
    private TimeWidgetCallback callback;
    private AppWidgetProvider provider;
    
    
    public TimeWidgetManager(Context context, AppWidgetProvider provider, TimeWidgetCallback callback) {
        this.context = context;
        this.provider = provider;
        this.callback = callback;
    }
    
    /**
     * Return the current time formatted with the given pattern
     * @param format The DateFormat pattern
     * @return formatted current time
     */
    static String formatCurrentTime(Context context, String format) {
        // Formats the present moment in the Calendar's default time zone with an
        // android.text.format.DateFormat pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format(format, calendar).toString();
    }
    
    /**
     * Return the time string as "kk:mm" or "hh:mm" depending on the 24-hour setting
     * @param before True means return time a min before current time, false means current time
     */
    static String formatTimeText(Context context, boolean before) {
        // With no AM/PM marker, 1:05 PM gives "13:05" in 24-hour mode and "01:05" otherwise.
        String format = DateFormat.is24HourFormat(context) ? "kk:mm" : "hh:mm";
        Calendar calendar = Calendar.getInstance();
        if (before) {
            // Shifts back one full minute, e.g. at 10:00:30 the result is 09:59.
            calendar.setTimeInMillis(System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        return DateFormat.format(format, calendar).toString();
    }
    
    /**
     * Return the Pending Intent which will send specific broadcast intent.
     */
    public static PendingIntent createBroadcastPendingIntent(Context context,
            int widgetId, String pseudo, String category) {
        Set<String> categories = new HashSet<String>();
        categories.add(category);
        // Builds a one-element category set and delegates, so both entry points give the same
        // intent.
        return createBroadcastPendingIntentWithCategories(context, widgetId, pseudo, categories);
    }
    
    /**
     * @param categories The intent category
     * @see #createBroadcastPendingIntent(Context, int, String, String)
     */
    public static PendingIntent createBroadcastPendingIntentWithCategories(Context context,
            int widgetId, String pseudo, Set<String> categories) {
        Intent intent = createIntentWithCategories(context, widgetId, pseudo, categories);
        // Flags of 0 reuse a matching PendingIntent and keep its old extras; the widgetid data
        // keeps each widget's intent separate.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Get the Pending Intent for give action
     * 
     * @param context The context.
     * @param pseudo Action of the intent.
     */
    private PendingIntent createTimeTickIntent(Context context, String pseudo) {
        // No package, data or extras are set, so every call with the same action and callback
        // category yields an equal PendingIntent; scheduling replaces and cancelling removes the
        // same alarm.
        Intent intent = new Intent(pseudo);
        intent.addCategory(callback.getDingId());
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
    
    /**
     * @param widgetId The appWidgetId
     * @param pseudo Action of the intent.
     * @param category The intent category
     */
    public static Intent createIntent(Context context, int widgetId, String pseudo, String category) {
        Set<String> categories = new HashSet<String>();
        categories.add(category); 
        return createIntentWithCategories(context, widgetId, pseudo, categories);
    }
    
    /**
     * @param categories The intent category
     * @see #createIntent(Context, int, String, String)
     */
    public static Intent createIntentWithCategories(Context context, int widgetId,
                                                    String pseudo, Set<String> categories) {
            Intent intent = new Intent(pseudo);
      intent.setPackage(context.getPackageName());
            for (String category : categories) {
                  intent.addCategory(category);
            }
            intent.setData(Uri.parse("widgetid://" + widgetId));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
      intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            return intent;
    }
    
    public void onEnabled(Context context) {
    }

    /**
     * Schedule a one-shot AFTER_TICK broadcast at the given time
     */
    public void scheduleAfterTick(Context context, long time) {
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tickIntent = createTimeTickIntent(context, "com.baidu.searchbox.action.AFTER_TICK");
        // RTC does not wake the device; if it is asleep, the alarm fires once it next wakes. A
        // second call replaces the pending AFTER_TICK alarm because the PendingIntent is equal.
        alarm.set(AlarmManager.RTC, time, tickIntent);
    }

    public void startTimeTick(Context context) {
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tickIntent = createTimeTickIntent(context, "com.baidu.searchbox.action.TIME_TICK");
        long current = System.currentTimeMillis();
        // first tick at the start of the next minute, then every minute
        alarm.setRepeating(AlarmManager.RTC, current + DateUtils.MINUTE_IN_MILLIS - current
                % DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS, tickIntent);
    }

    public void stopTimeTick(Context context) {
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tickIntent = createTimeTickIntent(context, "com.baidu.searchbox.action.TIME_TICK");
        // Cancels through an equal PendingIntent, so the repeating tick set by startTimeTick
        // stops; an AFTER_TICK alarm has a different action and is left alone.
        alarm.cancel(tickIntent);
    }
    
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Each update restarts the tick, replacing the old alarm and realigning it to the next
        // minute.
        startTimeTick(context);
    }
    
    /**
     * The basic process for all intent the current provider received:
     * 
     *  1.If current widget is enable, run the ACTION_TIME_TICK stuff
     *  2.refresh this widget to display again 
     *  3.Handle a coming ALARM_CLOCK/CALENDAR intent and saved the launch component info
     */
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass()));
        
        // Keep the time tick running while any widget exists.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            startTimeTick(context);
        }
        
        // The default 0 equals INVALID_APPWIDGET_ID, so an intent without a widget id causes no
        // redraw.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (widgetId != 0) {
            callback.refreshWidget(context, widgetId, null);
        }
        
        String action = intent.getAction();
        if ("com.baidu.searchbox.action.ALARM_CLOCK".equals(action)) {
            // Candidate clock activities in order of preference, passed with "clock",
            // ".AlarmClock" and two preference key names to IoUtils.saveLaunchComponent before the
            // callback runs.
            ComponentName[] clockComponents = new ComponentName[] {
                    new ComponentName("com.android.deskclock",
                            "com.android.deskclock.AlarmClock"),
                    new ComponentName("com.google.android.deskclock",
                            "com.android.deskclock.AlarmClock"),
                    new ComponentName("com.sec.android.app.clockpackage",
                            "com.sec.android.app.clockpackage.ClockPackage"),
                    // htc sense
                    new ComponentName("com.htc.android.worldclock",
                            "com.htc.android.worldclock.WorldClockTabControl"),
                    // lenovo
                    new ComponentName("com.lenovomobile.clock",
                            "com.lenovomobile.clock.Clock"),
                    new ComponentName("com.etonmobile.alarm",
                            "com.etonmobile.main.EtonClockActivity"),
                    new ComponentName("com.baidu.baiduclock",
                            "com.baidu.baiduclock.BaiduClock"),
                    new ComponentName("com.yulong.android.xtime",
                            "yulong.xtime.ui.main.XTimeActivity"),
                    new ComponentName("zte.com.cn.alarmclock",
                            "zte.com.cn.alarmclock.MyTabActivity"),
                    new ComponentName("com.android.deskclock",
                            "com.android.deskclock.MyTabActivity"), };
            IoUtils.saveLaunchComponent(context, clockComponents, "clock",
                    ".AlarmClock", "alarmPackpageSaveKey", "alarmActivitySaveKey");
            callback.handleAlarmClock(context, intent);
        } else if ("com.baidu.searchbox.action.CALENDAR".equals(action)) {
            // Candidate calendar activities, passed the same way with "calendar",
            // ".LaunchActivity" and the calendar preference keys.
            ComponentName[] calendarComponents = new ComponentName[] {
                    new ComponentName("com.android.calendar",
                            "com.android.calendar.LaunchActivity"),
                    new ComponentName("com.google.android.calendar",
                            "com.android.calendar.LaunchActivity"),
                    new ComponentName("com.lenovo.app.Calendar",
                            "com.lenovo.app.Calendar.MonthUI"),
                    new ComponentName("com.lenovo.app.Calendar",
                            "com.lenovo.app.Calendar.MonthActivityNew"),
                    new ComponentName("com.etonmobile.chinesecalendar",
                            "com.etonmobile.chinesecalendar.MainViewActivity"),
                    new ComponentName("com.yulong.android.calendar",
                            "com.yulong.android.calendar.ui.base.LaunchActivity"),

            };
            IoUtils.saveLaunchComponent(context, calendarComponents, "calendar",
                    ".LaunchActivity", "calendarPackpageSaveKey", "calendarActivitySaveKey");
            callback.handleCalendar(context, intent);
        }
    }
    
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
    
    public void onDisabled(Context context) {
        // The platform calls onDisabled after the last widget of this provider is removed, so the
        // repeating tick stops with it.
        stopTimeTick(context);
    }
}
