package com.baidu.searchbox.util;

/**
 * The class is for the runnable which will be execute on the handled
 * thread pool(SerialExecutor)
 *
 */
class SerialRunnable implements Runnable {

    final SerialExecutor executor;
    final Runnable runnable;

    SerialRunnable(SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    public void run() {
        try {
            runnable.run();
        } finally {
            // In finally so a throwing task still advances the queue instead of stalling it.
            executor.runNext();
        }
    }
}
