package com.baidu.searchbox.util;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Executes its runnables on the thread pool, but never runs two of them
 * at the same time.
 *
 */
class SerialExecutor implements Executor {

    final LinkedList tasks = new LinkedList();
    Runnable current;

    protected synchronized void runNext() {
        // Clears current when the queue is empty, so the next execute() starts the chain again.
        if ((current = (Runnable) tasks.poll()) != null) {
            AsyncTaskAssistant.executeOnThreadPool(current);
        }
    }

    public synchronized void execute(final Runnable task) {
        tasks.add(new SerialRunnable(this, task));
        // While a task runs, its SerialRunnable starts the next one when it finishes.
        if (current == null) {
            runNext();
        }
    }
}
