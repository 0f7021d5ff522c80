package com.baidu.searchbox.util;

import android.os.AsyncTask;

/**
 * Config the AsyncTask which only used as the carrier to execute task in on
 * specify thread pool, the thread priority is BACKGROUND
 */
class AsyncTaskRunner extends AsyncTask<TaskHolder, Object, Object> {

    @Override
    protected Object doInBackground(TaskHolder... params) {
        return runTask(params);
    }

    /**
     * Runs only the first holder; extra parameters are ignored and a null holder or task does
     * nothing. Priority is lowered on the pool thread before the task runs.
     */
    protected Object runTask(TaskHolder... params) {
        if (params[0] != null && params[0].task != null) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            params[0].task.run();
        }
        return null;
    }
}
