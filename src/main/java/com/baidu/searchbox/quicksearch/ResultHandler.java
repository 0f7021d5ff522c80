/*
 * Applies a SuggestionGroup carried by message 1, the code SearchHandler uses on
 * activity.uiHandler, to the activity's current page, but only while the group's input mode still
 * matches the input box's mode, so results computed for an outdated mode are dropped.
 */
package com.baidu.searchbox.quicksearch;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

    final QuickSearchActivity activity;

    ResultHandler(QuickSearchActivity quickSearchActivity) {
        activity = quickSearchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            SuggestionGroup group = (SuggestionGroup) msg.obj;
            if (group != null) {
                group.getTitle();
                if (activity.currentPage != null
                        && group.getInputMode() == activity.inputBox.getInputMode()) {
                    activity.currentPage.applyResult(group);
                }
            }
            break;
        default:
            break;
        }
    }
}
