/*
 * Starts a search on the activity's current query, with a searchable created from the application
 * context when it runs.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchManager;

class SearchAfterRunnable implements Runnable {
  SearchAfterRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.startSearch(activity.getCurrentQuery(),
        SearchManager.createSearchable(activity.getApplicationContext()));
  }

  final SearchActivity activity;
}
