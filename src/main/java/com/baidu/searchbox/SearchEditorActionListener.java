package com.baidu.searchbox;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;
    SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3: IME_ACTION_SEARCH, 0: unspecified (enter key)
        if (actionId == 3 || actionId == 0) {
            // The action counts as handled even when there is no controller, so the editor does
            // not run its default action.
            if (this.activity.searchable != null) {
                this.activity.launchWebSearch(this.activity.getCurrentQuery());
                this.activity.logSearchEvent();
            }
            return true;
        }
        return false;
    }
}
