/*
 * Refreshes the activity's suggestions for whatever query is current when the runnable runs.
 */
package com.baidu.searchbox;

class LoadSuggestionsRunnable implements Runnable {
  LoadSuggestionsRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.updateSuggestions(activity.getCurrentQuery());
  }

  final SearchActivity activity;
}
