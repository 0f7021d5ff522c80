package com.baidu.searchbox.util.task;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.util.IoUtils;

/**
 * Start-up work of the application that may run off the main thread: reads the OEM config so
 * that the screens find it ready.
 */
public class StartupTask implements Runnable {

    private final SearchBox application;

    public StartupTask(SearchBox application) {
        this.application = application;
    }

    public void execute() {
        IoUtils.newThread(this, "StartupTask").start();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        OemConfiguration.getInstance(application);
    }
}
