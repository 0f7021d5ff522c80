/*
 * Handles a tap on a suggestion row's refine view: it closes the popup, then puts the text into
 * the query field and requests input focus.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.text.TextUtils;
import android.view.View;

// used by SuggestionAdapter
class SuggestionClickListener implements View.OnClickListener {

    final String query;
    final SuggestionAdapter parent;

    SuggestionClickListener(SuggestionAdapter parent, String query) {
        this.parent = parent;
        this.query = query;
    }

    /**
     * called when user click suggestion to input.
     */
    @Override
    public void onClick(View v) {
        parent.owner.activity.popup.dismiss();
        // Null or empty text only closes the popup. Otherwise the cursor moves to the end of the
        // inserted text.
        if (query != null && !TextUtils.isEmpty(query)) {
            parent.owner.activity.queryInput.setText(query);
            parent.owner.activity.queryInput.setSelection(query.length());
            parent.owner.activity.showSearchHint();
            parent.owner.activity.setInputFocus(true);
        }
    }

}
