package com.baidu.searchbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.SearchBox;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class AsyncDatabaseAccess implements Closeable {

    final static boolean DEBUG = SearchBox.DEBUG;
    final static String TAG = AsyncDatabaseAccess.class.getSimpleName();

    /**
     * Static, and every constructor overwrites it, so the last instance built decides its value.
     * BrowserDatabaseHelper.onUpgrade reads it.
     */
    protected static Context context;

    protected final Executor executor;
    protected final SQLiteOpenHelper helper;

    /**
     * The only constructor.
     *
     * @param context The application's context.
     * @param executor The executor that tasks will be submitted to.
     * @param helper The database helper that provides a shared database
     *            interface
     */
    protected AsyncDatabaseAccess(final Context context,
            final Executor executor, final SQLiteOpenHelper helper) {
        AsyncDatabaseAccess.context = context;
        this.executor = executor;
        this.helper = helper;
    }

    /**
     * Submit a task to the executor.
     *
     * @param task Task to be executed.
     */
    protected void runTask(final DatabaseTask task) {
        // The task runs on the executor's thread. Task order follows the executor's policy.
        executor.execute(new DatabaseTaskRunnable(this, task));
    }

    /**
     * Close the underlying SQLiteOpenHelper.
     */
    @Override
    public void close() {
        // Closes the helper passed in, so every other holder of that same helper loses its open
        // database too.
        helper.close();
    }

}
