package com.baidu.searchbox;

import com.baidu.searchbox.ui.SuggestionsAdapter;

import java.util.List;

/**
 * Shows a history worker's rows on the UI thread.
 */
class HistoryResultRunnable implements Runnable {
    final SearchHistoryWorker worker;
    final List history;

    HistoryResultRunnable(SearchHistoryWorker worker, List history) {
        this.worker = worker;
        this.history = history;
    }

    @Override
    public void run() {
        SearchActivity activity = worker.activity;
        activity.suggestionsAdapter.updateSuggestions(history,
                SuggestionsAdapter.SuggestionType.HISTORY, activity.getCurrentQuery());
    }
}
