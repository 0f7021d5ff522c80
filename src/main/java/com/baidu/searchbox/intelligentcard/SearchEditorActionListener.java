/*
 * Keyboard action handler for the search field that starts a search with the activity's current
 * query.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Runs the search when the keyboard's search action or the Enter key (IME_NULL) is used.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final CardSearchActivity activity;

    SearchEditorActionListener(CardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        // Both actions are reported as handled even when no suggestion provider exists and no
        // search starts. Any other action returns false and is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            if (activity.suggestionProvider != null) {
                activity.launchSearch(activity.getQuery());
            }
            handled = true;
        }
        return handled;
    }

}
