package com.baidu.searchbox;

import android.text.TextUtils;

import com.baidu.searchbox.ui.SuggestionsAdapter;

class SuggestionRunnable implements Runnable {

  SuggestionRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    if(TextUtils.isEmpty(activity.getQuery())) {
      activity.searchPanel.setSuggestions(null, SuggestionsAdapter.SuggestionType.NORMAL, activity.getQuery());
    } else {
      if(activity.suggestionProvider != null) {
        activity.searchPanel.setSuggestions(activity.suggestionProvider.getSuggestions(), SuggestionsAdapter.SuggestionType.NORMAL, activity.getQuery());
      }
    }
  }

  final SearchActivity activity;
}
