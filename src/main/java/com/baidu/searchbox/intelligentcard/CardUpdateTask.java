package com.baidu.searchbox.intelligentcard;

import com.baidu.searchbox.search.SearchCallback;

/**
 * Listens to the suggestion source of CardSearchActivity: while a fetch runs the activity counts
 * as searching, and fetched results are shown through its pendingRunnable on the UI handler.
 */
class CardUpdateTask implements SearchCallback {

    final CardSearchActivity activity;

    CardUpdateTask(CardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchStarted() {
        activity.searching = true;
    }

    @Override
    public void onSearchFinished() {
        activity.searching = false;
        showResults();
    }

    @Override
    public void onQueryChanged() {
    }

    @Override
    public void onResultEmpty() {
        showResults();
    }

    @Override
    public void onResultComplete() {
        showResults();
    }

    private void showResults() {
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.pendingRunnable);
            activity.handler.post(activity.pendingRunnable);
        }
    }
}
