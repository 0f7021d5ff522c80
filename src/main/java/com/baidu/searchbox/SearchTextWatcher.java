package com.baidu.searchbox;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.ui.SuggestionsAdapter$SuggestionType;

/**
 * Only afterTextChanged does work; the other two callbacks are intentionally empty.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        activity.onQueryChanged(query);

        // An empty query cancels any pending suggestion request so a late response cannot refill
        // the cleared list.
        if (TextUtils.isEmpty(query)) {
            activity.suggestionRequester.cancel();
            activity.suggestionsAdapter.setSuggestions(null, SuggestionsAdapter$SuggestionType.NORMAL, activity.getSuggestionOptions());
            activity.suggestionList.showDefault();
            // Category suggestions are still loaded for the empty query, using the default
            // category.
            activity.loadCategorySuggestions(query, SearchManager.getDefaultCategory(activity.categories));
        } else {
            activity
                    .suggestionList
                    .hideDefault();
            activity.requestSuggestions();
            activity.resetSuggestionList();
        }
        // Runs in both branches so the list relayouts after either switch.
        activity.suggestionList.refreshLayout();
    }

    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
        // Do nothing
    }
}
