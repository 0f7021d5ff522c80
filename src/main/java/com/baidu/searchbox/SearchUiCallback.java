package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchCallback;

class SearchUiCallback implements SearchCallback {
  SearchUiCallback(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDataChanged() {
    activity.runOnUiThread(new DelayedUpdateRunnable(this));
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onLoadFinished() {
    activity.searchPanel.setProgressVisible(false);
  }

  @Override
  public void onLoadStarted() {
    activity.searchPanel.setProgressVisible(true);
  }

  @Override
  public void onSuggestionsChanged() {
    activity.handler.removeCallbacks(activity.refreshRunnable);
    activity.handler.postDelayed(activity.refreshRunnable, 100);

  }

  final SearchActivity activity;
}
