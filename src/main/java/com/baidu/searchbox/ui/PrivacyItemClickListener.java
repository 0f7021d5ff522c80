/*
 * Handles a tap on a popup row by closing the popup, writing the row's key into the query and
 * clearing the suggestions, then starting a web search for that key directly instead of opening
 * the search activity.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.search.SearchManager;

class PrivacyItemClickListener implements View.OnClickListener {

    final VoiceSuggestionAdapter menuAdapter;

    final String key;

    PrivacyItemClickListener(VoiceSuggestionAdapter menuAdapter, String key) {
        this.menuAdapter = menuAdapter;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        menuAdapter.owner.layout.popup.dismiss(); // hide the popup window.
        menuAdapter.owner.layout.stateInfo.setQuery(key); // set key to input
        menuAdapter.owner.layout.setSuggestions(null);
        SearchManager.startWebSearch(
                menuAdapter.owner.layout.context, key, "app_mainbox_txt");
    }
}
