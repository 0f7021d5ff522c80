/*
 * Keeps the card search screen in step with the input text. It stores each new query, then clears
 * or requests suggestions and toggles the clear button.
 */
package com.baidu.searchbox.intelligentcard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final CardSearchActivity activity;

    SearchTextWatcher(CardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // The query is stored first, so getQuery() below returns the new text.
        activity.setQuery(query);
        if (TextUtils.isEmpty(query)) {
            activity.suggestionProvider.clearSuggestions();
            // Empty text clears the provider and gives the adapter a null list of NORMAL
            // suggestions.
            activity.suggestionsAdapter.updateSuggestions(null, CardSuggestionsAdapter.SuggestionType.NORMAL, activity.getQuery());
            activity.searchBox.hideClearButton();
        } else {
            activity.searchBox.showClearButton();
            activity.scheduleSuggestionUpdate();
        }
        // The search box is refreshed in both branches.
        activity.searchBox.refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
