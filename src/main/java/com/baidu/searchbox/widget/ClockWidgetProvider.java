/*
 * Draws analog and digital clock widgets, choosing layout, title, picture and search keys from a
 * category string stored per widget id. A widget without a category gets one through a
 * CLOCK_UPDATE alarm set in onUpdate. onReceive hands that category to applyCategory, which stores
 * it, redraws the widget and registers the id with the two shared managers. Time broadcasts
 * rebuild every digital widget: buildTimeBundle splits the clock text into hour and minute, and
 * updateCalendarAndTime renders each pair as bitmaps, layering old and new digits when they
 * differ. refreshWidget then adds card text and click intents and pushes one RemoteViews per
 * widget.
 */
package com.baidu.searchbox.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClockWidgetProvider extends AppWidgetProvider implements DingWidgetUpdater, TimeWidgetCallback {

    private static final String TAG = ClockWidgetProvider.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    /**
     * Index order shared by CATEGORY_TITLES, CATEGORY_PICTURES, CATEGORY_LAYOUTS, the CategoryEnum
     * ordinals and SEARCH_AREA_KEYS (two keys per category), so a new category needs an entry in
     * each.
     */
    static final String[] CATEGORIES = {
        "com.baidu.searchbox.category.ANALOG",
        "com.baidu.searchbox.category.DIGITAL"
    };
    /**
     * Category i owns the text key at 2i and the voice key at 2i+1; for example, digital (i=1)
     * uses entries 2 and 3.
     */
    private static final String[] SEARCH_AREA_KEYS = {
        "widget_analog_txt",
        "widget_analog_voice",
        "widget_digit_txt",
        "widget_digit_voice"
    };
    private static final int[] CATEGORY_TITLES = {
        R.string.analog_clock_name,
        R.string.digital_clock_name
    };
    private static final int[] CATEGORY_PICTURES = {
        R.drawable.analog_clock_picture,
        R.drawable.digital_clock_picture
    };
    private static final int[] CATEGORY_LAYOUTS = {
        R.layout.analog_clock_widget_layout,
        R.layout.digital_clock_widget_layout
    };
    
    /**
     * Static and created on first use by getTimeManager and getAlarmScheduler, so every provider
     * instance in the process shares the same two objects.
     */
    private static TimeWidgetManager timeManager;
    private static DingWidgetManager alarmScheduler;

    /**
     * get the clock widget category that will be used by default
     */
    public static int getSavedCategoryIndex(Context context){
        return OemConfiguration.getInstance(context).getDefaultClockWidgetCategory();
    }

    /**
     * Linear search by string equality; a null or unknown category falls back to the analog layout
     * at index 0.
     */
    static int getLayoutForCategory(String queriedCategory) {
        int result = CATEGORY_LAYOUTS[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(queriedCategory)) {
                result = CATEGORY_LAYOUTS[i];
                break;
            }
        }
        return result;
    }

    /**
     *  Generate bitmap of digit for two character. Ensure that digitText is a two digit number.
     */
    private static Bitmap renderDigitBitmap(Context context, String digitText, boolean useHalfBitmap) {
        SearchBox box = (SearchBox)context.getApplicationContext();
        Resources resources = context.getResources();
        int textColor = resources.getColor(R.color.digital_clock_time_textcolor);
        int bitmapWidth = resources.getDimensionPixelSize(R.dimen.digital_clock_time_width);
        int bitmapHeight;
        if (useHalfBitmap) {
            bitmapHeight = resources.getDimensionPixelSize(R.dimen.digital_clock_time_height_half);
        } else {
            bitmapHeight = resources.getDimensionPixelSize(R.dimen.digital_clock_time_height);
        }
        int digitHeight = resources.getDimensionPixelSize(R.dimen.digital_clock_time_height);
        Paint paint = new Paint();
        paint.setColor(textColor);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(digitText)) {
            drawDigits(context, digitText, canvas, 0, 0, bitmapWidth, digitHeight, paint);
        }
        return bitmap;
    }

    /**
     * The new time is always read with is24Format false. timeBundle only serves as the old value
     * to compare against, and each changed pair is drawn as a mask over the old digits.
     */
    private void updateCalendarAndTime(Context context, RemoteViews view, int appWidgetId, Bundle timeBundle) {
        Bundle nextBundle = buildTimeBundle(context, false);
        String nextCalendarStr = nextBundle.getString("KEY_CALENDAR");
        view.setTextViewText(R.id.digital_clock_calendar, nextCalendarStr);

        String nextHour = nextBundle.getString("KEY_HOUR");
        String nextMinute = nextBundle.getString("KEY_MINUTE");

        if (DEBUG) {
            Log.d(TAG, "updateCalendarAndTime: " + nextHour + ":" + nextMinute);
        }
        String oldHour = "";
        String oldMinute = "";
        // A null bundle leaves both old values as "", so hour and minute both count as changed;
        // null entries are turned into "" so the equals calls below have strings to compare.
        if (null != timeBundle) {
            oldHour = timeBundle.getString("KEY_HOUR");
            oldMinute = timeBundle.getString("KEY_MINUTE");
            if (null == oldHour) {
                oldHour = "";
            }
            if (null == oldMinute) {
                oldMinute = "";
            }
        }
        if (DEBUG) {
            Log.d(TAG, "updateCalendarAndTime: old time: " + oldHour + ":" + oldMinute);
        }

        // Schedule another tick after the animation has ended.
        if (!nextHour.equals(oldHour) || !nextMinute.equals(oldMinute)) {
            TimeWidgetManager tm = getTimeManager(context);
            int animationDuration = context.getResources().getInteger(
                    R.integer.digital_clock_widget_animation_duration);
            long triggerTime = System.currentTimeMillis() + (animationDuration * 2) + 200;
            tm.scheduleAfterTick(context, triggerTime);
        }

        // Clears the mask parents before anything is added, so each parent holds at most the one
        // mask added below.
        view.removeAllViews(R.id.digital_clock_time_hour_mask_parent);
        view.removeAllViews(R.id.digital_clock_time_minute_mask_parent);
        // The base image keeps the old digits; the mask stacks the full new digits behind, the top
        // half of the new digits in the middle and the top half of the old digits in front. For 09
        // to 10, that is base "09", behind "10", middle "10" and front "09".
        if (!nextHour.equals(oldHour)) {
            setDigitImage(context, view, R.id.digital_clock_time_hour, oldHour, false);
            RemoteViews maskView = new RemoteViews(context.getPackageName(), R.layout.digital_clock_time_hour_mask);
            setDigitImage(context, maskView, R.id.digital_clock_time_hour_mask_behind_text, nextHour, false);
            setDigitImage(context, maskView, R.id.digital_clock_time_hour_mask_middle_text, nextHour, true);
            setDigitImage(context, maskView, R.id.digital_clock_time_hour_mask_front_text, oldHour, true);
            view.addView(R.id.digital_clock_time_hour_mask_parent, maskView);
        } else {
            setDigitImage(context, view, R.id.digital_clock_time_hour, nextHour, false);
        }
        if (!nextMinute.equals(oldMinute)) {
            setDigitImage(context, view, R.id.digital_clock_time_minute, oldMinute, false);
            RemoteViews maskView = new RemoteViews(context.getPackageName(), R.layout.digital_clock_time_minute_mask);
            setDigitImage(context, maskView, R.id.digital_clock_time_minute_mask_behind_text, nextMinute, false);
            setDigitImage(context, maskView, R.id.digital_clock_time_minute_mask_middle_text, nextMinute, true);
            setDigitImage(context, maskView, R.id.digital_clock_time_minute_mask_front_text, oldMinute, true);
            view.addView(R.id.digital_clock_time_minute_mask_parent, maskView);
        } else {
            setDigitImage(context, view, R.id.digital_clock_time_minute, nextMinute, false);
        }
    }
    
    private static void setDigitImage(Context context, RemoteViews view, int id, String timeText, boolean isHalf) {
        view.setImageViewBitmap(id, renderDigitBitmap(context, timeText, isHalf));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        cancelTickAlarm(context);

        for (int id : appWidgetIds) {
            String category = (String) IoUtils.getWidgetValue(context, id, "KEY_CLOCK_CATEGORY", "");
            if (!TextUtils.isEmpty(category)) {
                applyCategory(context, appWidgetManager, id, category);
            }else{//if category not set, then send an alarm
                if (!DingWidgetManager.isUpdateLocked(context, ClockWidgetProvider.class, id)) {
                    PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(context, id, null, "com.baidu.searchbox.action.CLOCK_UPDATE", CATEGORIES[getSavedCategoryIndex(context)]);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // AlarmManager replaces an earlier alarm that has an equal PendingIntent, so
                    // repeated updates keep only one pending alarm per widget.
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
                }
            }
        }

    }

    /**
     * cancel only matches an alarm whose PendingIntent has the same TIME_TICK action, the CLOCK
     * category and request code 0.
     */
    private void cancelTickAlarm(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.baidu.searchbox.action.TIME_TICK");
        intent.addCategory(getDingId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.cancel(pendingIntent);
    }
    
    /**
     * The category is saved before refreshWidget because refreshWidget reads it back from storage.
     * The statistic flag is "4" for analog and "5" for any other category.
     */
    private void applyCategory(Context context, AppWidgetManager appWidgetManager, int id, String category) {
        IoUtils.putWidgetValue(context, id, "KEY_CLOCK_CATEGORY", category);
        if (category.equals(CATEGORIES[CategoryEnum.analog.ordinal()])) {
            IoUtils.putWidgetValue(context, id, "WIDGET_STATISTIC_FLAG", "4");
        } else {
            IoUtils.putWidgetValue(context, id, "WIDGET_STATISTIC_FLAG", "5");
        }
        refreshWidget(context, id, null);
        getTimeManager(context).onUpdate(context, appWidgetManager, id);
        getAlarmScheduler(context).onUpdate(context, appWidgetManager, id);
    }

    @Override
    public String getDingId() {
        return "com.baidu.searchbox.category.CLOCK";
    }

    @Override
    public void refreshWidget(Context context, int appWidgetID, Map data) {
        if (appWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            
            String category = (String) IoUtils.getWidgetValue(context, appWidgetID, "KEY_CLOCK_CATEGORY",
                    CATEGORIES[ClockWidgetProvider.getSavedCategoryIndex(context)]);
            // An empty stored category ends the refresh without touching the widget.
            if (TextUtils.isEmpty(category)) {
                return;
            }
            
            RemoteViews remoteViews = null;
            if (data != null) {
                remoteViews = (RemoteViews) data.get("KEY_WIDGET_REMOTEVIEWS");
            }
            if (remoteViews == null) {
                remoteViews = createRemoteViews(context, appWidgetManager, appWidgetID, category);
                if (category.equals(CATEGORIES[CategoryEnum.digital.ordinal()])) {
                    updateCalendarAndTime(context, remoteViews, appWidgetID, buildTimeBundle(context, false));
                }
            }
            
            boolean titleEmpty = false;
            CardManager cardManager = CardManager.getInstance(context);
            CardInfo cardInfo = cardManager.getCurrentCard();
            String cardId = null;
            if(cardInfo != null) {
                cardId = cardInfo.getId();
            }
            // With no current card, the card text views keep what the layout holds, and cardId
            // stays null for the click intents.
            if (null != cardInfo) {
                String noDataText = context.getResources().getText(
                        R.string.ding_main_content_null).toString();
                // The no-card view applies only when the card is unavailable and auto refresh is
                // off; it shows the placeholder text in the refresh title and blanks the other
                // card fields.
                boolean isNoCard = (!cardManager.isCardAvailable(cardId) &&
                        !AutoRefreshSettings.getInstance(context).shouldAutoRefresh());
                if(isNoCard) {
                    cardInfo = new CardInfo();
                    cardInfo.setTitle(noDataText);
                    cardInfo.setContent("");
                    cardInfo.setDescription("");
                    cardInfo.setTime("");
                    
                    remoteViews.setViewVisibility(R.id.widget_title, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_title_open_ding_refresh, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_title_open_ding_refresh, noDataText);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_title_open_ding_refresh, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_title, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_title, cardInfo.getTitle());
                    // titleEmpty only becomes true for a shown card with an empty title and is
                    // passed on to applyLoadingState.
                    if (TextUtils.isEmpty(cardInfo.getTitle())) {
                        titleEmpty = true;
                    }
                }

                if (isNoCard) {
                    remoteViews.setTextViewText(R.id.widget_main_content, "");
                } else if (TextUtils.isEmpty(cardInfo.getContent())) {
                    String loadingText = context.getResources().getString(R.string.dataLoading);
                    remoteViews.setTextViewText(R.id.widget_main_content, loadingText);
                } else {
                    remoteViews.setTextViewText(R.id.widget_main_content, cardInfo.getContent());
                }
 
                remoteViews.setTextViewText(R.id.widget_description, cardInfo.getDescription());
                remoteViews.setTextViewText(R.id.widget_time, cardInfo.getTime());
            }

            // Loading state and click intents are applied to the same views before a single
            // updateAppWidget call sends them.
            DingWidgetManager.applyLoadingState(context, appWidgetID, remoteViews, titleEmpty);
            bindClickIntents(context, remoteViews, appWidgetID, data, cardId, category);
            appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
        }
    }
    
    /**
     * A null category is looked up from the widget's stored value, with the saved default as
     * fallback; an unknown category gets the analog layout.
     */
    static RemoteViews createRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String category) {
        if (null == category) {
            int categoryIndex = getSavedCategoryIndex(context);
            category = (String) IoUtils.getWidgetValue(context, appWidgetId, "KEY_CLOCK_CATEGORY", CATEGORIES[categoryIndex]);
        }
        
        if (DEBUG) Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId + " category=" + category);
        
        int layout = getLayoutForCategory(category);
        return new RemoteViews(context.getPackageName(), layout);
    }
    
    /**
     * Returns null for a category not in CATEGORIES; for example, analog with isVoice true gives
     * entry 1, "widget_analog_voice".
     */
    static String getSearchAreaKey(String category, boolean isVoice) {
        String result = null;
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                if (isVoice) {
                    result = SEARCH_AREA_KEYS[i * 2 + 1];
                } else {
                    result = SEARCH_AREA_KEYS[i*2];
                }
                break;
            }
        }
        return result;
    }
    
    /**
     * The same targets are bound whatever the category. The text areas broadcast
     * FROM_WIDGET_PROVIDER with the card id, the hour area broadcasts CALENDAR, and the analog
     * face and minute area broadcast ALARM_CLOCK. The search areas send a search broadcast or open
     * the text or voice search screen with the category's search key.
     */
    private void bindClickIntents(Context context, RemoteViews remoteViews, int appWidgetID, Map<String, Object> data, String card_id, String category) {
        PendingIntent clockClick = DingWidgetManager.createBroadcastPendingIntent(context, appWidgetID, 
                card_id, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId());
        remoteViews.setOnClickPendingIntent(R.id.widget_text_area, clockClick);
        remoteViews.setOnClickPendingIntent(R.id.widget_orginal_text_area, clockClick);

        PendingIntent calendarClick = TimeWidgetManager.createBroadcastPendingIntent(context,appWidgetID, "com.baidu.searchbox.action.CALENDAR", getDingId());
        remoteViews.setOnClickPendingIntent(R.id.digital_clock_time_hour_click_area, calendarClick);
        
        PendingIntent alarmClick = TimeWidgetManager.createBroadcastPendingIntent(context, appWidgetID, "com.baidu.searchbox.action.ALARM_CLOCK", getDingId());
        remoteViews.setOnClickPendingIntent(R.id.analog_clock, alarmClick);
        remoteViews.setOnClickPendingIntent(R.id.digital_clock_time_minute_click_area, alarmClick);

        Intent intent = TimeWidgetManager.createIntent(context, appWidgetID, "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH", getDingId());
        // With request code 0 and no flags, an already existing matching PendingIntent is returned
        // unchanged, keeping its original extras.
        PendingIntent searchClick = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock_widget_search_area_gosearch, searchClick);
        remoteViews.setOnClickPendingIntent(R.id.clock_widget_search_area_input, 
                DingWidgetManager.createActivityPendingIntent(context, appWidgetID, SearchActivity.class, 
                        "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId(), getSearchAreaKey(category, false)));
        remoteViews.setOnClickPendingIntent(R.id.clock_widget_search_area_speech, 
                DingWidgetManager.createActivityPendingIntent(context, appWidgetID, VoiceSearchActivity.class, 
                        "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId(), getSearchAreaKey(category, true)));
    }

    /**
     * The context and this are taken from the first caller only; later callers get that same
     * instance.
     */
    private TimeWidgetManager getTimeManager(Context context) {
        if (timeManager == null) {
            timeManager = new TimeWidgetManager(context, this, this);
        }
        return timeManager;
    }
    
    private DingWidgetManager getAlarmScheduler(Context context) {
        if (alarmScheduler == null) {
            alarmScheduler = new DingWidgetManager(context, this, this);
        }
        return alarmScheduler;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getTimeManager(context).onEnabled(context);
        getAlarmScheduler(context).onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getTimeManager(context).onDisabled(context);
        getAlarmScheduler(context).onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        getTimeManager(context).onDeleted(context, appWidgetIds);
        getAlarmScheduler(context).onDeleted(context, appWidgetIds);
        reportWidgetStatistics(context, appWidgetIds);
    }



    /**
     * return the default title for a clock category
     */
    static int getTitleForCategory(String category) {
        int result = CATEGORY_TITLES[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                result = CATEGORY_TITLES[i];
                break;
            }
        }
        return result;
    }
    
    /**
     * return the default picture for a clock category
     */
    static int getPictureForCategory(String category) {
        int result = CATEGORY_PICTURES[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                result = CATEGORY_PICTURES[i];
                break;
            }
        }
        return result;
    }

    /**
     *  Render digit images into one bitmap.
     */
    private static void drawDigits(Context context, String digitsText, Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] digits = {
                R.drawable.num_0,
                R.drawable.num_1,
                R.drawable.num_2,
                R.drawable.num_3,
                R.drawable.num_4,
                R.drawable.num_5,
                R.drawable.num_6,
                R.drawable.num_7,
                R.drawable.num_8,
                R.drawable.num_9,
        };

        int nd = Integer.parseInt(digitsText);
        nd %= 100;
        int high = nd / 10;
        int low = nd % 10;

        Resources res = context.getResources();
        Bitmap bitmapDigitsHigh = BitmapFactory.decodeResource(res, digits[high]);
        Bitmap bitmapDigitsLow = BitmapFactory.decodeResource(res, digits[low]);
        Rect srcRectHigh = new Rect(0, 0, bitmapDigitsHigh.getWidth(), bitmapDigitsHigh.getHeight());
        Rect srcRectLow = new Rect(0, 0, bitmapDigitsLow.getWidth(), bitmapDigitsLow.getHeight());
        int textHeight = Math.max(srcRectHigh.height(), srcRectLow.height());
        int left = (width - srcRectHigh.width() - srcRectLow.width()) / 2 + x;
        int top = (height - textHeight) / 2 + y;
        Rect descRectHigh = new Rect(left, top, left + srcRectHigh.width(), top + srcRectHigh.height());
        Rect descRectLow = new Rect(descRectHigh.right, top, descRectHigh.right + srcRectLow.width(), top + srcRectLow.height());

        canvas.drawBitmap(bitmapDigitsHigh, srcRectHigh, descRectHigh, paint);
        canvas.drawBitmap(bitmapDigitsLow, srcRectLow, descRectLow, paint);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (DEBUG) Log.d(TAG, getClass().getSimpleName() + " onReceive: action="
                + intent.getAction());
        
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        TimeWidgetManager tm = getTimeManager(context);
        final String action = intent.getAction();
        if ("com.baidu.searchbox.action.CLOCK_UPDATE".equals(action)){
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
                Set<String> categories = intent.getCategories();
                // Assumes the intent carries at least one category, as the CLOCK_UPDATE intents
                // built with a category do; the first one is applied.
                String category = categories.iterator().next();
                applyCategory(context, manager, widgetId, category);
            }
        }else if ("com.baidu.searchbox.action.TIME_TICK".equals(action)
                || "com.baidu.searchbox.action.AFTER_TICK".equals(action)
                || "android.intent.action.DATE_CHANGED".equals(action)
                || "android.intent.action.TIME_SET".equals(action)
                || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
            boolean digitalShown = false;
            ComponentName widget = new ComponentName(context, getClass());
            int[] ids = manager.getAppWidgetIds(widget);
            if (ids != null && ids.length != 0) {
                String category = CATEGORIES[CategoryEnum.digital.ordinal()];
                Bundle timeBundle;
                int length = ids.length;
                // AFTER_TICK reads the time with is24Format false, like the new time inside
                // updateCalendarAndTime; the other actions read it with true.
                if ("com.baidu.searchbox.action.AFTER_TICK".equals(action)) {
                    timeBundle = buildTimeBundle(context, false);
                } else {
                    timeBundle = buildTimeBundle(context, true);
                }
                RemoteViews remoteViews;
                for (int i = 0; i < length; i++) {
                    int id = ids[i];
                    if (DEBUG) Log.d(TAG, "ACTION_TIME_TICK: appWidgetId=" + id);
                    // This sits inside the loop, so startTimeTick runs once for each widget id on
                    // these three actions.
                    if ("android.intent.action.DATE_CHANGED".equals(action) || "android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                        tm.startTimeTick(context);
                    }
                    String widgetCategory = (String) IoUtils.getWidgetValue(context, id, "KEY_CLOCK_CATEGORY", "");
                    Map<String, Object> data = new HashMap<String, Object>();
                    // Digital widgets get views built here and handed over through data. Widgets
                    // with no stored category are refreshed with empty data, so refreshWidget
                    // falls back to the default category. Analog widgets are left as they are.
                    if (category.equals(widgetCategory)) {
                        digitalShown = true;
                        remoteViews = createRemoteViews(context, manager, id, category);
                        updateCalendarAndTime(context, remoteViews, id, timeBundle);
                        data.put("KEY_WIDGET_REMOTEVIEWS", remoteViews);
                        refreshWidget(context, id, data);
                    } else if (TextUtils.isEmpty(widgetCategory)) {
                        refreshWidget(context, id, data);
                    }
                }
            }
            // With no digital widget present, the tick is stopped; a date, time or time zone
            // change may have just started it for each widget above.
            if (!digitalShown) {
            	tm.stopTimeTick(context);
            }
        } else {
            tm.onReceive(context, intent);
            getAlarmScheduler(context).onReceive(context, intent);
        }
    }
    
    /**
     * The clock text must contain ':' or substring throws; it is split at the first colon, so
     * "09:05" gives hour "09" and minute "05".
     */
    private static Bundle buildTimeBundle(Context context, boolean is24Format) {
        String calendar = TimeWidgetManager.formatCurrentTime(context, "yyyy.MM.dd aa");
        String hourMinute = TimeWidgetManager.formatTimeText(context, is24Format);
        int index = hourMinute.indexOf(':');
        String hour = hourMinute.substring(0, index);
        String minute = hourMinute.substring(index + 1);
        
        Bundle timeBundle = new Bundle();
        timeBundle.putString("KEY_CALENDAR", calendar);
        timeBundle.putString("KEY_HOUR", hour);
        timeBundle.putString("KEY_MINUTE", minute);
        return timeBundle;
    }

    /**
     * The literal strings equal CATEGORIES[0] and CATEGORIES[1]; widgets with no stored category
     * log nothing.
     */
    private void reportWidgetStatistics(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            String category = (String) IoUtils.getWidgetValue(context, id, "KEY_CLOCK_CATEGORY", "");
            if (TextUtils.equals("com.baidu.searchbox.category.ANALOG", category)) {
                StatisticsLogger.logEvent(context, "011502");
            } else if (TextUtils.equals("com.baidu.searchbox.category.DIGITAL", category)) {
                StatisticsLogger.logEvent(context, "011602");
            }
        }
    }

    @Override
    public void handleCalendar(Context context, Intent intent) {
        StatisticsLogger logger = StatisticsLogger.getInstance(context);
        logger.addEvent(logger.buildEvent("011603"));
    }

    @Override
    public void handleAlarmClock(Context context, Intent intent) {
        String category = IoUtils.getCategory(context, intent);
        if (!TextUtils.isEmpty(category)) {
            String statisticsCode = null;
            if (category.equals(CATEGORIES[CategoryEnum.digital.ordinal()])) {
                statisticsCode = "011604";
            } else if (category.equals(CATEGORIES[CategoryEnum.analog.ordinal()])) {
                statisticsCode = "011503";
            }
            if (!TextUtils.isEmpty(statisticsCode)) {
                StatisticsLogger logger = StatisticsLogger.getInstance(context);
                logger.addEvent(logger.buildEvent(statisticsCode));
            }
        }
    }
}
