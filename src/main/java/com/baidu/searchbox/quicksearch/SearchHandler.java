/*
 * Runs search work on the thread of the Looper it is given, dispatching by message code: 0 matches
 * a SearchQuery against the current page and forwards a non-null SuggestionGroup to
 * activity.uiHandler as message 1; 1 and 2 reapply the input box's current mode to the page,
 * differing only in the boolean passed; 3 clears a QuickSearchSource; 4 quits a HandlerThread.
 */
package com.baidu.searchbox.quicksearch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.common.logging.Log;

class SearchHandler extends Handler {

    final QuickSearchActivity activity;

    SearchHandler(QuickSearchActivity quickSearchActivity, Looper looper) {
        super(looper);
        activity = quickSearchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        
        if (QuickSearchActivity.DEBUG) {
            Log.i("QuickSearchActivity", "search handler:" + msg.what);
        }
        
        switch (msg.what) {
        case 0:
            SearchQuery query = (SearchQuery) msg.obj;
            // currentPage is read again for each message, so a query that arrives while no page is
            // set sends nothing.
            SuggestionGroup result = activity.currentPage != null ? activity.currentPage.match(query) : null;
         
            if (result != null) {
                activity.uiHandler.obtainMessage(1, result)
                        .sendToTarget();
            }
            break;
        case 1: {
            if (activity.currentPage != null) {
                activity.currentPage.applyInputMode(activity.inputBox.getInputMode(), false);
            }
        }
            break;
        case 2: {
            if (activity.currentPage != null) {
                activity.currentPage.applyInputMode(activity.inputBox.getInputMode(), true);
            }
        }
            break;
        case 3: {
            // A null or mistyped obj fails the instanceof check and the message is ignored.
            if (msg.obj instanceof QuickSearchSource) {
                QuickSearchSource source = (QuickSearchSource) msg.obj;
                source.clearAllEntries();
            }
        }
            break;
        case 4: {
            if (msg.obj instanceof HandlerThread) {
                HandlerThread thread = (HandlerThread) msg.obj;
                // quit stops that thread's looper; messages still queued on it are not handled.
                thread.quit();
            }
        }
            break;
        default:
            break;
        }
    }
}
