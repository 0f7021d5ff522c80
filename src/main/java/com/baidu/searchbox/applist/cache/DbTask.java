/*
 * Adapts a DatabaseTask into a Runnable for the manager's executor: when run, it opens the
 * writable database on the executor thread and hands it to the task's runWithTransaction.
 */
package com.baidu.searchbox.applist.cache;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.database.DatabaseTask;

class DbTask implements Runnable {
    final AppCacheManager mOwner;
    final DatabaseTask mTask;
    DbTask(AppCacheManager owner, DatabaseTask task) {
        mOwner = owner;
        mTask = task;
    }

    @Override
    public void run() {
        final SQLiteDatabase db = mOwner.mDbHelper.getWritableDatabase();
        mTask.runWithTransaction(db);
    }

}
