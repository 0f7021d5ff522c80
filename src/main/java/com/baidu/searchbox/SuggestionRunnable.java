/*
 * Refreshes the suggestions list for the current query: an empty query updates it with null
 * suggestions, and a non-empty one with the searchable's suggestions.
 */
package com.baidu.searchbox;

import android.text.TextUtils;

import com.baidu.searchbox.ui.SuggestionsAdapter;

class SuggestionRunnable implements Runnable {

  SuggestionRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    if(TextUtils.isEmpty(activity.getCurrentQuery())) {
      activity.suggestionsAdapter.updateSuggestions(null, SuggestionsAdapter.SuggestionType.NORMAL, activity.getCurrentQuery());
    } else {
      // With no searchable yet, a non-empty query leaves the list unchanged.
      if(activity.searchable != null) {
        activity.suggestionsAdapter.updateSuggestions(activity.searchable.getSuggestions(), SuggestionsAdapter.SuggestionType.NORMAL, activity.getCurrentQuery());
      }
    }
  }

  final SearchActivity activity;
}
