/*
 * Hooks a provider gives DingWidgetManager: the category used on its service intents, and a redraw
 * of one widget.
 */
package com.baidu.searchbox.widget;

import android.content.Context;

import java.util.Map;

/**
 * Callback used by {@link DingWidgetManager}.
 *
 */
public interface DingWidgetUpdater {

    String getDingId();
    
    void refreshWidget(Context context, int appWidgetId, Map<String, String> keyValuePairs);
}
