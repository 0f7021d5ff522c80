/*
 * Collects the SearchableEntry cursors produced for one query and merges them on demand. addSource
 * stores each entry and then informs every registered SourceListener, unless the session is
 * cancelled. search passes all stored entries and maxResults to the ResultFetcher and keeps the
 * outcome as lastResult. release closes every entry and empties the list; finalize calls it if
 * that has not happened yet.
 */
package com.baidu.searchbox.suggestion.source;

import android.os.Handler;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.suggestion.source.task.SourceTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchableSession {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = SearchableSession.class.getSimpleName();
    /**
     * CopyOnWriteArrayList lets the fetcher and release iterate over a snapshot while other
     * entries are being added.
     */
    private final CopyOnWriteArrayList sources;
    private SuggestionResults lastResult;
    private final ArrayList callbacks;
    private ResultFetcher fetcher;
    private int maxResults;
    private boolean released;
    private boolean cancelled;
    private Handler handler;
    private SourceListener currentCallback;
    private String query;

    public SearchableSession(ResultFetcher fetcher, int maxResults, Handler handler, String query) {
        this.sources = new CopyOnWriteArrayList();
        this.lastResult = null;
        this.callbacks = new ArrayList();
        this.fetcher = null;
        this.maxResults = -1;
        this.released = false;
        this.cancelled = false;
        this.handler = null;
        this.currentCallback = null;
        this.query = "";
        this.fetcher = fetcher;
        this.maxResults = maxResults;
        this.lastResult = null;
        this.handler = handler;
        this.query = query;
    }

    private void notifyCallbacks(SourceTask task) {
        for (Object callback : this.callbacks) {
            this.currentCallback = (SourceListener) callback;
            // cancelled is checked for each listener, so a listener that calls cancel stops the
            // listeners after it from being called.
            if (!this.cancelled) {
                this.currentCallback.onSourceAdded(task, this);
            }
        }
    }

    public String getQuery() {
        return this.query;
    }

    public void addSource(SourceTask task, SearchableEntry entry) {
        if (DEBUG) {
            Log.d(TAG, "addSearchableSource:" + entry.getSearchable().getName());
        }
        // After cancel, new entries are neither stored nor announced.
        if (!this.cancelled) {
            this.sources.add(entry);
            notifyCallbacks(task);
        }
    }

    public void addCallback(SourceListener listener) {
        this.callbacks.add(listener);
    }

    public SuggestionResults search() {
        // The first argument is null; ResultAggregator works only from the source list.
        this.lastResult = this.fetcher.collect(null, this.sources, this.maxResults);
        return this.lastResult;
    }

    public int getSourceCount() {
        return this.sources.size();
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void release() {
        // Each entry is closed before the list is cleared, so no cursor is dropped while still
        // open.
        for (Object data : this.sources) {
            ((SearchableEntry) data).close();
        }
        this.sources.clear();
        this.released = true;
    }

    public boolean isReleased() {
        return this.released;
    }

    @Override
    protected void finalize() {
        // The flag guards against closing the entries twice if release already ran.
        if (!this.released) {
            release();
            this.released = true;
        }
    }
}
