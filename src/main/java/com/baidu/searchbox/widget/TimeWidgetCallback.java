/*
 * Hooks a time-widget provider gives TimeWidgetManager: the category on its tick alarms, a redraw
 * of one widget, and handlers run after the clock or calendar launch component is saved.
 */
package com.baidu.searchbox.widget;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Callback used by {@link TimeWidgetManager}
 */
public interface TimeWidgetCallback {
    String getDingId();
    void refreshWidget(Context context, int appWidgetId, Map<String, String> keyValuePairs);
    void handleAlarmClock(Context context, Intent intent);
    void handleCalendar(Context context, Intent intent);
}
