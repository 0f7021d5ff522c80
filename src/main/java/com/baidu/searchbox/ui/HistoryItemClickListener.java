/*
 * Handles a tap on one row of the popup list: closes the popup, puts the row's key into the query,
 * clears the suggestions and opens the search activity with that query.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {

    final VoiceSuggestionAdapter menuAdapter;

    final String key;

    HistoryItemClickListener(VoiceSuggestionAdapter menuAdapter, String key) {
        this.menuAdapter = menuAdapter;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // layout.popup must already be non-null here; MenuShowClickListener is the shown code that
        // assigns it.
        menuAdapter.owner.layout.popup.dismiss(); // hide the popup window.
        menuAdapter.owner.layout.stateInfo.setQuery(key);
        menuAdapter.owner.layout.setSuggestions(null);
        menuAdapter.owner.layout.startSearchActivity();
    }
}
