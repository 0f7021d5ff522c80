package com.baidu.searchbox;

import java.util.ArrayList;

/**
 * Runs background jobs on threads named by their tag. While disabled (from MainActivity's start
 * until the browser frame is up) jobs wait in a queue and start in order once it is enabled.
 */
public final class SyncScheduler {

    private static boolean enabled = true;

    private static final ArrayList<PendingTask> pendingTasks = new ArrayList<PendingTask>();

    private SyncScheduler() {
    }

    public static synchronized void execute(Runnable task, String name) {
        if (enabled) {
            start(task, name);
        } else {
            PendingTask pending = new PendingTask();
            pending.tag = name;
            pending.task = task;
            pendingTasks.add(pending);
        }
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
        if (enable) {
            for (PendingTask pending : pendingTasks) {
                start(pending.task, pending.tag);
            }
            pendingTasks.clear();
        }
    }

    private static void start(Runnable task, String name) {
        new Thread(task, name == null ? "SyncScheduler" : name).start();
    }
}
