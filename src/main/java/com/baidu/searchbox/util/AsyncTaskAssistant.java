package com.baidu.searchbox.util;

import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * It can execute on common thread pool, there is one at most concurrent thread.
 */
public final class AsyncTaskAssistant {

    private static Handler handler;
    private static final Executor serialExecutor = new SerialExecutor();
    /**
     * Defaults to the serial executor, so execute() runs tasks one at a time in submission order.
     */
    private static volatile Executor executor = serialExecutor;

    private AsyncTaskAssistant() {
    }

    /**
     * Initialize AsyncTaskAssistant on UI thread at application onCreate.
     */
    public static void init() {
        // Handler() binds to the calling thread's Looper, so the first call decides which thread
        // posted tasks run on. Later calls change nothing.
        if (handler == null) {
            handler = new Handler();
        }
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Post task through the handler after delayed milliseconds, wrapped in an ImmediateRunnable.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        // Throws if init() has not run, since there is no handler to post to.
        if (handler == null) {
            throw new RuntimeException("Please call AsyncTaskAssistant.init() on application ui thread before execute post delay tasks.");
        }
        handler.postDelayed(new ImmediateRunnable(task), delayMillis);
    }

    /**
     * Execute task on thread pool.
     */
    public static void executeOnThreadPool(Runnable task) {
        final TaskHolder holder = new TaskHolder();
        holder.task = task;
        // executeOnExecutor exists only from API 11. Older versions go through execute() and the
        // default AsyncTask executor.
        if (Build.VERSION.SDK_INT >= 11) {
            new AsyncTaskRunner().executeOnExecutor(AsyncTaskRunner.THREAD_POOL_EXECUTOR, holder);
        } else {
            new AsyncTaskRunner().execute(holder);
        }
    }

    /**
     * Post task through the handler after delayed milliseconds, wrapped in a QueuedRunnable.
     */
    public static void postDelayedWorker(Runnable task, long delayMillis) {
        if (handler == null) {
            throw new RuntimeException("Please call AsyncTaskAssistant.init() on application ui thread before execute post delay tasks.");
        }
        handler.postDelayed(new QueuedRunnable(task), delayMillis);
    }
}
