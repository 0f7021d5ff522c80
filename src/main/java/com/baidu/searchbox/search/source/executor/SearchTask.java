package com.baidu.searchbox.search.source.executor;

import com.baidu.searchbox.suggestion.source.SearchableRegistry;
import com.baidu.searchbox.suggestion.source.SearchableSession;

/**
 * The search of one query over the sources: a first batch of source tasks is started by the
 * caller, and each source that is done lets one more queued source run.
 */
public class SearchTask implements Runnable {
    private final BatchingTaskExecutor executor;
    private final SearchableSession session;

    public SearchTask(BatchingTaskExecutor executor, SearchableSession session, int batchSize,
            SearchableRegistry registry) {
        this.executor = executor;
        this.session = session;
    }

    public SearchableSession getSession() {
        return session;
    }

    /**
     * Called when one source is done.
     */
    @Override
    public void run() {
        if (!session.isReleased()) {
            executor.executeBatch(1);
        }
    }
}
