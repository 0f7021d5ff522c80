/*
 * Background thread that looks up search history matches for one query and filter and hands them
 * to the search activity. The cursor from historyControl is turned into a list and web items are
 * marked in it. The result is posted through the activity's handler as a HistoryResultRunnable.
 */
package com.baidu.searchbox;

import android.database.Cursor;

import com.baidu.searchbox.database.HistoryDao;

import java.util.List;

class SearchHistoryWorker extends Thread {
    final SearchActivity activity;
    private String filter = null;
    private final String query;

    public SearchHistoryWorker(SearchActivity searchActivity, String query, String filter) {
        this.activity = searchActivity;
        this.filter = filter;
        this.query = query;
        setName("UpdateHistoryWorker");
    }

    public void run() {
        // The background priority lets the lookup yield to UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Cursor cursor = this.activity.historyControl.querySuggestions(this.query, this.filter);
        List matchedCompletions = HistoryDao.toHistoryList(cursor, this.activity);
        this.activity.markWebItem(matchedCompletions);
        // historyWorker is cleared before the staleness check, whether or not results are
        // published.
        this.activity.historyWorker = null;
        // query must be non-null, since equals is called on it below.
        String curUnfinishedQuery = this.activity.getCurrentQuery();
        // only publish if the query has not changed meanwhile
        if (this.query.equals(curUnfinishedQuery)) {
            this.activity.handler.post(new HistoryResultRunnable(this, matchedCompletions));
        }
    }
}
