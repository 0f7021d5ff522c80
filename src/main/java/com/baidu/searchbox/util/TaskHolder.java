package com.baidu.searchbox.util;

/**
 * The class is for execute task on thread pool
 */
class TaskHolder {
    /**
     * The single AsyncTask parameter; a null task is skipped.
     */
    Runnable task;
}
