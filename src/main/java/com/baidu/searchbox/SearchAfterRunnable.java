package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchManager;

class SearchAfterRunnable implements Runnable {
  SearchAfterRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.startSearch(activity.getQuery(),
        SearchManager.createSearchable(activity.currentSource));
  }

  final SearchActivity activity;
}
