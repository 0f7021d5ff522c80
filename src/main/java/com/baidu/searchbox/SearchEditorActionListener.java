/*
 * Starts a web search from the search activity's editor when the search action or an unspecified
 * action fires, then logs the search event.
 */
package com.baidu.searchbox;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;
    SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action, or an unspecified action from the enter key
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            if (this.activity.searchable != null) {
                this.activity.launchWebSearch(this.activity.getCurrentQuery());
                this.activity.logSearchEvent();
            }
            // The action counts as handled even when searchable is null and nothing is launched.
            // Any other action returns false and is left to default handling.
            return true;
        }
        return false;
    }
}
