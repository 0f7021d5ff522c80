package com.baidu.searchbox.suggestion.source.task;

import com.baidu.searchbox.suggestion.source.SearchableEntry;
import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox.suggestion.source.SearchableSession;

/**
 * Queries one source and adds its entry to the session.
 */
public class SourceTask implements Runnable {
    private final SearchableInfo info;
    private final String query;
    private final int limit;
    private final SearchableSession session;
    private final Runnable onDone;

    /**
     * onDone, if not null, runs after the source has been queried, whatever the result.
     */
    public SourceTask(SearchableInfo info, String query, int limit, SearchableSession session, Runnable onDone) {
        this.info = info;
        this.query = query;
        this.limit = limit;
        this.session = session;
        this.onDone = onDone;
    }

    public SearchableInfo getSearchable() {
        return info;
    }

    @Override
    public void run() {
        try {
            SearchableEntry entry = info.getEntry(query, limit);
            if (entry != null) {
                session.addSource(this, entry);
            }
        } finally {
            if (onDone != null) {
                onDone.run();
            }
        }
    }
}
