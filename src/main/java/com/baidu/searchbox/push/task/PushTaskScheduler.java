package com.baidu.searchbox.push.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.searchbox.util.PushRestartRunnable;

/**
 * Starts the push service after the application's start and names the timers of push tasks.
 */
public final class PushTaskScheduler {

    private static final PushTaskScheduler INSTANCE = new PushTaskScheduler();

    /** Delay of the push start after the application's start. */
    private static final long LOAD_DELAY = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushTaskScheduler() {
    }

    public static PushTaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Starts (or restarts) the push service and then checks its binding.
     */
    public void scheduleLoadTasks(Context context) {
        handler.postDelayed(new PushRestartRunnable(context.getApplicationContext(), handler),
                LOAD_DELAY);
    }

    /** The name of the timer task of a push task. */
    public String buildTimerKey(String taskId) {
        return "push_task_" + taskId;
    }
}
