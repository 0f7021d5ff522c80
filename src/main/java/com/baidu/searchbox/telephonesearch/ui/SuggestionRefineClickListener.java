/*
 * Handles a tap on a suggestion row body: it closes the popup and reports the text through
 * onSuggestionAdd. It then puts the text into the query field with the cursor at its end.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

// used by SuggestionAdapter
class SuggestionRefineClickListener implements View.OnClickListener {

    final String query;
    final SuggestionAdapter parent;

    SuggestionRefineClickListener(SuggestionAdapter parent, String query) {
        this.parent = parent;
        this.query = query;
    }

    /**
     * called when user click suggestion to refine text.
     */
    @Override
    public void onClick(View v) {
        parent.owner.activity.popup.dismiss();
        parent.owner.activity.onSuggestionAdd(query);
        parent.owner.activity.queryInput.setText(query);
        parent.owner.activity.queryInput.setSelection(query.length());
        parent.owner.activity.showSearchHint();
    }

}
