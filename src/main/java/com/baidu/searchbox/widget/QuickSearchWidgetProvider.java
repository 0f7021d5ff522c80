/*
 * Draws a clock-and-date search widget: a background that changes with the time of day, four digit
 * images for HH:MM, a weekday/date line and seven tap targets. Each refresh rebuilds the whole
 * RemoteViews from one layout. onUpdate refreshes the given ids. onReceive refreshes every id of
 * this provider on TIME_TICK, AFTER_TICK and system date, time or timezone changes, and sends all
 * other intents to the shared static TimeWidgetManager. When a tick finds the background changed
 * within the last minute, the previous background is layered in front and an AFTER_TICK is
 * scheduled for the end of the animation; that refresh draws only the current background. Add and
 * remove statistics use per-id flags in the default SharedPreferences.
 */
package com.baidu.searchbox.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Quick-search widget provider.
 */
public class QuickSearchWidgetProvider extends AppWidgetProvider implements TimeWidgetCallback {
    private static final boolean DEBUG = SearchBox.DEBUG;
    /**
     * Indexed by digit value, so position n holds the image for digit n.
     */
    private static final int[] DIGIT_DRAWABLES = {
            R.drawable.quick_search_widget_0,
            R.drawable.quick_search_widget_1,
            R.drawable.quick_search_widget_2,
            R.drawable.quick_search_widget_3,
            R.drawable.quick_search_widget_4,
            R.drawable.quick_search_widget_5,
            R.drawable.quick_search_widget_6,
            R.drawable.quick_search_widget_7,
            R.drawable.quick_search_widget_8,
            R.drawable.quick_search_widget_9
    };
    private static TimeWidgetManager helper;

    /**
     * Maps '0'..'9' to DIGIT_DRAWABLES['7' - '0'] style indexes, for example '7' gives index 7.
     * Any other character gives 0.
     */
    private int getDigitDrawable(char digit) {
        int id = 0;
        if (digit >= '0' && digit <= '9') {
            id = DIGIT_DRAWABLES[digit - '0'];
        }
        return id;
    }

    /**
     * Get the fitting background drawable.
     * @param context the context
     * @param isBgAnimation true if needs to get the drawable before 1 minute
     * @return the id of the drawable
     */
    private int getBackgroundDrawable(Context context, boolean isBgAnimation) {
        // Hour buckets are 5–8 morning, 9–16 noon, 17–19 evening, and otherwise (20–4) night. For
        // example, at 09:00:30 the current bucket is noon, but one minute earlier (08:59:30) it
        // was morning, so the two results differ.
        Calendar cal = Calendar.getInstance();
        if (isBgAnimation) {
            cal.setTimeInMillis(System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS);
        } else {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int id;
        if (hour >= 5 && hour < 9) {
            id = R.drawable.quick_search_widget_morning;
        } else if (hour >= 9 && hour < 17) {
            id = R.drawable.quick_search_widget_noon;
        } else if (hour >= 17 && hour < 20) {
            id = R.drawable.quick_search_widget_evening;
        } else {
            id = R.drawable.quick_search_widget_night;
        }
        return id;
    }

    private TimeWidgetManager getHelper(Context context) {
        if (helper == null) {
            helper = new TimeWidgetManager(context, this, this);
        }
        return helper;
    }

    /**
     * The switcher is cleared, then the current background is added behind. A null extra means no
     * animation. Only when the one-minute-earlier background differs is it added in front,
     * followed by an AFTER_TICK scheduled after the configured animation duration.
     */
    private void updateBackground(Context context,
            RemoteViews remoteViews, int widgetId, Map<String, Object> extra) {
        // Firstly clear the views in the switcher.
        remoteViews.removeAllViews(R.id.quick_search_widget_bg_switcher);

        // Then add a new view of current background in the switcher.
        int currentBgId = getBackgroundDrawable(context, false);
        RemoteViews currentBgRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.quick_search_widget_bg_behind);
        currentBgRemoteViews.setImageViewResource(R.id.quick_search_widget_bg_behind_image,
                currentBgId);
        remoteViews.addView(R.id.quick_search_widget_bg_switcher, currentBgRemoteViews);

        boolean needsAnimation = false;
        if (extra != null) {
            needsAnimation = (Boolean) extra.get("KEY_WIDGET_SHOW_BG_ANIMATION");
        }
        if (needsAnimation) {
            // Check to see if the background changed within the last minute, if yes,
            // add another view of the one from 1 minute ago in front.
            int animationBgId = getBackgroundDrawable(context, true);
            if (animationBgId != currentBgId) {
                RemoteViews animationBgRemoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.quick_search_widget_bg_front);
                animationBgRemoteViews.setImageViewResource(
                        R.id.quick_search_widget_bg_front_image, animationBgId);
                remoteViews.addView(R.id.quick_search_widget_bg_switcher, animationBgRemoteViews);

                // Schedule the set()'ed broadcast which will get triggerred after the animation is over.
                TimeWidgetManager helper = getHelper(context);
                int duration = context.getResources().getInteger(
                        R.integer.quick_search_widget_animation_duration);
                long triggerAtTime = System.currentTimeMillis() + duration;
                helper.scheduleAfterTick(context, triggerAtTime);
            }
        }
    }

    /**
     * Each id's flag defaults to true. The first report logs the add event and writes false, so
     * repeated onUpdate calls for the same id log it only once.
     */
    private void reportWidgetsAdded(Context context, int[] widgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        for (int id : widgetIds) {
            String key = "statistic_add_follow_heart_widget_" + id;
            boolean shouldReport = prefs.getBoolean(key, true);
            if (shouldReport) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, false);
                editor.commit();
                StatisticsLogger.logEvent(context, "012401");
            }
        }
    }

    /**
     * Requires the formatted time to contain ':' with at least two characters on each side. For
     * example, "09:41" splits into "09" and "41", and each character selects one digit image.
     */
    private void updateTime(Context context,
            RemoteViews remoteViews, int widgetId, Map<String, Object> extra) {
        String timeText = TimeWidgetManager.formatTimeText(context, false);
        int colonIndex = timeText.indexOf(':');
        String hourText = timeText.substring(0, colonIndex);
        String minuteText = timeText.substring(colonIndex + 1);
        remoteViews.setImageViewResource(R.id.quick_search_widget_time_hour_left,
                getDigitDrawable(hourText.charAt(0)));
        remoteViews.setImageViewResource(R.id.quick_search_widget_time_hour_right,
                getDigitDrawable(hourText.charAt(1)));
        remoteViews.setImageViewResource(R.id.quick_search_widget_time_minute_left,
                getDigitDrawable(minuteText.charAt(0)));
        remoteViews.setImageViewResource(R.id.quick_search_widget_time_minute_right,
                getDigitDrawable(minuteText.charAt(1)));
    }

    /**
     * Removing the flag lets a reused id be counted as added again. The removal event is logged
     * for every id, whether or not a flag existed.
     */
    private void reportWidgetsRemoved(Context context, int[] widgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        for (int id : widgetIds) {
            String key = "statistic_add_follow_heart_widget_" + id;
            if (prefs.contains(key)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.commit();
            }
            StatisticsLogger.logEvent(context, "012402");
        }
    }

    /**
     * Formats the current date with weekday and without year, using the platform's locale-aware
     * DateUtils formatting.
     */
    private void updateCalendar(Context context,
            RemoteViews remoteViews, int widgetId, Map<String, Object> extra) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY;
        long currentTime = System.currentTimeMillis();
        String calendarFormatTime = DateUtils.formatDateTime(context, currentTime, flags);
        remoteViews.setTextViewText(R.id.quick_search_widget_calendar, calendarFormatTime);
    }

    /**
     * The clock, calendar, background switcher and logo send broadcasts. Contact, apps and
     * settings open activities. The three activity PendingIntents share request code 0 and stay
     * distinct only because their intents differ.
     */
    private void bindClickIntents(Context context,
            RemoteViews remoteViews, int widgetId, Map<String, Object> extra) {
        String category = getDingId();
        // Clock. (to start alarm clock)
        PendingIntent alarmPendingIntent = TimeWidgetManager.createBroadcastPendingIntent(
                context, widgetId, "com.baidu.searchbox.action.ALARM_CLOCK", category);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_time, alarmPendingIntent);

        // Calendar.
        PendingIntent calendarPendingIntent = TimeWidgetManager.createBroadcastPendingIntent(
                context, widgetId, "com.baidu.searchbox.action.CALENDAR", category);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_calendar, calendarPendingIntent);

        // Background Switcher.
        PendingIntent switchBgPendingIntent = TimeWidgetManager.createBroadcastPendingIntent(
                context, widgetId, "com.baidu.searchbox.action.SWITCH_BACKGROUND", category);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_bg_switcher, switchBgPendingIntent);

        // * ------- *
        // * searchbox logo entry *
        // * ------- *
        PendingIntent logoPendingIntent = TimeWidgetManager.createBroadcastPendingIntent(
                context, widgetId, "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH", category);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_logo_entry, logoPendingIntent);
        // * ------- *
        // * contact entry *
        // * ------- *
        Intent contactIntent = TimeWidgetManager.createIntent(
                context, widgetId, "com.baidu.searchbox.action.QUICKSEARCH_CONTACT", category);
        PendingIntent contactPendingIntent = PendingIntent.getActivity(
                context, 0, contactIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_contact_entry, contactPendingIntent);

        // * ------- *
        // * applications entry *
        // * ------- *
        Intent appIntent = TimeWidgetManager.createIntent(
                context, widgetId, "com.baidu.searchbox.action.QUICKSEARCH_APP", category);
        PendingIntent appPendingIntent = PendingIntent.getActivity(
                context, 0, appIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_app_entry, appPendingIntent);

        // * ------- *
        // * settings entry *
        // * ------- *
        Intent settingsIntent = TimeWidgetManager.createIntent(
                context, widgetId, "com.baidu.searchbox.action.QUICKSEARCH_SETTING", category);
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(
                context, 0, settingsIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.quick_search_widget_setting_entry, settingsPendingIntent);
    }

    @Override
    public String getDingId() {
        return "com.baidu.searchbox.category.QSearch";
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        getHelper(context).onDeleted(context, appWidgetIds);
        reportWidgetsRemoved(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getHelper(context).onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getHelper(context).onEnabled(context);
    }

    /**
     * Every time-related action refreshes all ids of this provider. AFTER_TICK passes false for
     * the background animation so the front layer is dropped, and the other time actions pass
     * true. On date, time or timezone changes the manager's tick is also restarted, once per
     * widget id.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        if ("com.baidu.searchbox.action.TIME_TICK".equals(action)
                || "com.baidu.searchbox.action.AFTER_TICK".equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            int[] widgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, this.getClass()));
            Map<String, Object> extra = new HashMap<String, Object>();
            if ("com.baidu.searchbox.action.AFTER_TICK".equals(action)) {
                extra.put("KEY_WIDGET_SHOW_BG_ANIMATION", false);
            } else {
                extra.put("KEY_WIDGET_SHOW_BG_ANIMATION", true);
            }
            for (int id : widgetIds) {
                if (Intent.ACTION_DATE_CHANGED.equals(action)
                        || Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    getHelper(context).startTimeTick(context);
                }
                refreshWidget(context, id, extra);
            }
        } else {
            getHelper(context).onReceive(context, intent);
        }
    }

    /**
     * Builds a fresh RemoteViews on each call and runs background, time, calendar and click
     * binding in that order before pushing it.
     */
    @Override
    public void refreshWidget(Context context, int appWidgetId, Map extra) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int widgetLayoutId = R.layout.quick_search_widget_layout;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), widgetLayoutId);

        updateBackground(context, remoteViews, appWidgetId, extra);
        updateTime(context, remoteViews, appWidgetId, extra);
        updateCalendar(context, remoteViews, appWidgetId, extra);
        bindClickIntents(context, remoteViews, appWidgetId, extra);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * 闹钟
     */
    @Override
    public void handleAlarmClock(Context context, Intent intent) {
        StatisticsLogger.logEvent(context, "012403");
    }

    /**
     * 日历
     */
    @Override
    public void handleCalendar(Context context, Intent intent) {
        StatisticsLogger.logEvent(context, "012404");

    }

    /**
     * Each widget is drawn before the manager's per-id update runs. The one-time add statistics
     * are reported after all ids are handled.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            refreshWidget(context, id, null);
            getHelper(context).onUpdate(context, appWidgetManager, id);
        }
        reportWidgetsAdded(context, appWidgetIds);
    }
}
