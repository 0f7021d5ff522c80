/*
 * Reacts to each edit of the search text: stores the new query in the activity, then branches on
 * whether it is empty. An empty query restarts search with a fresh searchable, clears the
 * suggestions and shows the default list; a non-empty one hides the default list, schedules a
 * refresh and hides the optional view. Both branches start a suggestion task for the default
 * category of the activity's searchable type, then refresh the list layout and the voice button.
 */
package com.baidu.searchbox;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.ui.SuggestionsAdapter;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        activity.setQuery(query);

        // An empty query cancels any pending suggestion request so a late response cannot refill
        // the cleared list; a cancelled searchable is released, so a fresh one takes its place.
        if (TextUtils.isEmpty(query)) {
            activity.startSearch(query, SearchManager.createSearchable(activity.getApplicationContext()));
            activity.suggestionsAdapter.updateSuggestions(null, SuggestionsAdapter.SuggestionType.NORMAL, activity.getCurrentQuery());
            activity.suggestionList.showDefault();
            activity.startSuggestionTask(query, SearchManager.getDefaultCategory(activity.searchableType));
        } else {
            activity
                    .suggestionList
                    .hideDefault();
            activity.scheduleSuggestionRefresh();
            activity.startSuggestionTask(query, SearchManager.getDefaultCategory(activity.searchableType));
            activity.hideOptionalView();
        }
        // Runs after either branch, so the layout reflects the default list having been shown or
        // hidden.
        activity.suggestionList.refreshLayout();
        // Updated on every edit, empty or not.
        activity.searchBoxLayout.updateVoiceButton();
    }

    /**
     * Only afterTextChanged acts; this and onTextChanged are left empty.
     */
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
