package com.baidu.searchbox.search.source.executor;

import java.util.LinkedList;

/**
 * Queues tasks and hands them to a TaskExecutor a batch at a time.
 */
public class BatchingTaskExecutor {
    private final TaskExecutor executor;
    private final LinkedList<Runnable> pending = new LinkedList<Runnable>();

    public BatchingTaskExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    public synchronized void execute(Runnable task) {
        pending.add(task);
    }

    /**
     * Hands on at most batchSize of the queued tasks.
     */
    public synchronized void executeBatch(int batchSize) {
        for (int i = 0; i < batchSize && !pending.isEmpty(); i++) {
            executor.execute(pending.removeFirst());
        }
    }

    public synchronized void cancelPendingTasks() {
        pending.clear();
    }

    public synchronized void close() {
        pending.clear();
        executor.close();
    }
}
