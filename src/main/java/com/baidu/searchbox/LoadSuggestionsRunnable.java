package com.baidu.searchbox;

class LoadSuggestionsRunnable implements Runnable {
  LoadSuggestionsRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    SearchActivity.loadSuggestions(activity, activity.getQuery());
  }

  final SearchActivity activity;
}
