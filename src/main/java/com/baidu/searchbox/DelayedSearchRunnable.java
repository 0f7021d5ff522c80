/*
 * Starts a search with whatever text is in the input box when it runs, using a searchable newly
 * created from the application context.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchManager;

class DelayedSearchRunnable implements Runnable {
  DelayedSearchRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.startSearch(activity.inputEditText.getText().toString(),
        SearchManager.createSearchable(activity.getApplicationContext()));
  }

  final SearchActivity activity;
}
