/*
 * Turns the outcome of a data request for one widget into a redraw of that widget. The message
 * code in what only chooses a debug log line. Every path then clears the widget's
 * KEY_WIDGET_REFRESH flag and asks the manager's callback to redraw with no key-value pairs.
 * DingWidgetManager builds these messages with the widget id in arg1 and calls handleMessage
 * directly.
 */
package com.baidu.searchbox.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.searchbox.util.IoUtils;

class DingWidgetHandler extends Handler {
    final DingWidgetManager manager;

    DingWidgetHandler(DingWidgetManager dingManager) {
        this.manager = dingManager;
    }
    
    @Override
    public void handleMessage(Message msg){
        // arg1 is set to the widget id by both requestDingData and the SERVICE_MSG branch of
        // DingWidgetManager.onReceive.
        final int widgetId = msg.arg1;
        switch (msg.what) {
        case 15: // data request failed
            if (DingWidgetManager.DEBUG)
                Log.d(DingWidgetManager.TAG, "in handler get Data error mContext="
                        + String.valueOf(manager.context));
            break;

        case 16: // static data loaded
            if (DingWidgetManager.DEBUG)
                Log.d(DingWidgetManager.TAG, "in handler get STATIC Data OK mContext="
                        + String.valueOf(manager.context));
            break;

        case 18: // request cancelled
            if (DingWidgetManager.DEBUG)
                Log.d(DingWidgetManager.TAG, "cancel get data process. widgetId=" + widgetId);
            break;

        // Any other code, including 0 when a SERVICE_MSG intent has no EXTRA_QUERY_RESULT, still
        // reaches the reset and redraw below.
        default:
            break;
        }
        // applyLoadingState shows loading text while this flag is true, so it is cleared before
        // the redraw that follows.
        IoUtils.putWidgetValue(manager.context, widgetId, "KEY_WIDGET_REFRESH", false);
        manager.callback.refreshWidget(manager.context, widgetId, null);
    }
}
