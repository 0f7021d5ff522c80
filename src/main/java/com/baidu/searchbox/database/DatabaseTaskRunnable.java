package com.baidu.searchbox.database;

/**
 * Runs a queued DatabaseTask in one transaction on the writable database of its access object.
 */
class DatabaseTaskRunnable implements Runnable {

    final AsyncDatabaseAccess access;
    final DatabaseTask task;

    DatabaseTaskRunnable(AsyncDatabaseAccess access, DatabaseTask task) {
        this.access = access;
        this.task = task;
    }

    @Override
    public void run() {
        task.runWithTransaction(access.helper.getWritableDatabase());
    }
}
