package com.baidu.searchbox.search.source.executor;

import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on an executor until closed.
 */
public class TaskExecutor {
    private final ExecutorService executor;
    private volatile boolean closed;

    public TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        if (!closed) {
            executor.execute(task);
        }
    }

    public void close() {
        closed = true;
        executor.shutdownNow();
    }
}
