/*
 * IntentService that refreshes one card's base information on its worker thread. onHandleIntent
 * reads the widget id and ding id from the intent, looks the card up in CardManager and starts a
 * CardDataGrabber update with a DingGrabCallback that holds the intent's categories and widget id.
 * sendResultBroadcast turns a result Message into a SERVICE_MSG broadcast carrying those
 * categories.
 */
package com.baidu.searchbox.intelligentcard;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.widget.DingWidgetManager;

import java.util.Set;

public class DingService extends IntentService {
    private final static String TAG = DingService.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Android creates services through the no-argument constructor, which names the worker thread
     * "DingService".
     */
    public DingService() {
        this("DingService");
    }

    /**
     * Creates an IntentService with the given worker thread name.
     */
    public DingService(String name) {
        super(name);
    }

    final void sendResultBroadcast(Message msg, Set<String> categories) {
        // msg.arg1 and the categories go into the intent builder, and msg.what travels as the
        // EXTRA_QUERY_RESULT extra.
        Intent intent = DingWidgetManager.createIntentWithCategories(this, msg.arg1, null,
                "com.baidu.searchbox.action.SERVICE_MSG", categories);
        intent.putExtra("EXTRA_QUERY_RESULT", msg.what);
        if (DEBUG) {
            Log.d(TAG, "sendIntentMessage: msg = " + msg + ", intent=" + intent);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (DEBUG) {
            Log.d(TAG, "onHandleIntent: " + intent);
        }

        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        String dingId = intent.getStringExtra("EXTRA_DING_ID");
        // Intents without a ding id, or naming a card that CardManager does not know, end
        // silently, with no grab and no broadcast.
        if (dingId == null) {
            return;
        }
        CardInfo card = CardManager.getInstance(this).getCard(dingId);
        if (card == null) {
            return;
        }
        Set<String> categories = intent.getCategories();
        DingGrabCallback callback = new DingGrabCallback(this, categories, appWidgetId);
        CardDataGrabber.getInstance(this).grabCardInfo(card.getCardId(), null,
                CardDataGrabber.GrabType.UPDATE_BASE_PROMPT, callback);
    }

}
