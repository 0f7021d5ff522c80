/*
 * Relays search progress to the search activity: start and finish toggle the suggestions loading
 * state, and an empty result posts a DelayedUpdateRunnable to the UI thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchCallback;

class SearchUiCallback implements SearchCallback {
  SearchUiCallback(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResultEmpty() {
    activity.runOnUiThread(new DelayedUpdateRunnable(this));
  }

  @Override
  public void onQueryChanged() {
  }

  @Override
  public void onSearchFinished() {
    activity.suggestionsAdapter.setLoadingState(false);
  }

  @Override
  public void onSearchStarted() {
    activity.suggestionsAdapter.setLoadingState(true);
  }

  @Override
  public void onResultComplete() {
    // Removing before reposting means completions within 100 ms of each other lead to one
    // suggestion update.
    activity.handler.removeCallbacks(activity.suggestionRunnable);
    activity.handler.postDelayed(activity.suggestionRunnable, 100);

  }

  final SearchActivity activity;
}
