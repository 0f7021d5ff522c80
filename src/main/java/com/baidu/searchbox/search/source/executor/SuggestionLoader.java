package com.baidu.searchbox.search.source.executor;

import android.content.Context;

import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox.suggestion.source.task.SourceTask;

import java.util.List;

public final class SuggestionLoader {
    private SuggestionLoader() {
    }

    /**
     * Queues one task per source on executor; each adds its rows for query to the search task's
     * session. The caller starts the first batch.
     */
    public static void load(Context context, String query, int maxResults, List<SearchableInfo> sources,
            BatchingTaskExecutor executor, Runnable onFinished, SearchTask searchTask) {
        for (SearchableInfo info : sources) {
            executor.execute(new SourceTask(info, query, maxResults, searchTask.getSession(), searchTask));
        }
        if (onFinished != null) {
            executor.execute(onFinished);
        }
    }
}
