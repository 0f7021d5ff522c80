package com.baidu.searchbox.search.source.executor;

import com.baidu.searchbox.search.WebSearchable;
import com.baidu.searchbox.suggestion.source.SearchableRegistry;
import com.baidu.searchbox.suggestion.source.SearchableSession;
import com.baidu.searchbox.suggestion.source.SourceListener;
import com.baidu.searchbox.suggestion.source.SuggestionResults;
import com.baidu.searchbox.suggestion.source.task.SourceTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Each time a source adds its rows to a session, merges the session's rows on its own thread and
 * hands them to the WebSearchable, if the session is still for its current query.
 */
public class ConsumerExecutor implements SourceListener {
    private final ExecutorService executor;
    private final WebSearchable searchable;

    public ConsumerExecutor(NamedThreadFactory threadFactory, SearchableRegistry registry, WebSearchable searchable) {
        this.executor = Executors.newSingleThreadExecutor(threadFactory);
        this.searchable = searchable;
    }

    @Override
    public void onSourceAdded(SourceTask task, final SearchableSession session) {
        if (executor.isShutdown()) {
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!session.getQuery().equals(searchable.getQuery())) {
                        return;
                    }
                    SuggestionResults results = session.search();
                    searchable.setSuggestions(results);
                    searchable.notifyFinished();
                    searchable.notifyComplete();
                }
            });
        } catch (RejectedExecutionException e) {
            // The executor was closed after the check above; drop the update.
        }
    }

    public void close() {
        executor.shutdownNow();
    }
}
