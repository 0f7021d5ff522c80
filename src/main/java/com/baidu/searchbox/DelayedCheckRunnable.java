package com.baidu.searchbox;

import com.baidu.searchbox.search.SearchManager;

/**
 * Loads the history rows for the current query once the history store has been prepared.
 */
class DelayedCheckRunnable implements Runnable {
    final SearchActivity activity;

    DelayedCheckRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.startSuggestionTask(activity.getCurrentQuery(),
                SearchManager.getDefaultCategory(activity.searchableType));
    }
}
