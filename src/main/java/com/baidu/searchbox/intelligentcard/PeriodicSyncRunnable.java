/*
 * Starts periodic card syncing on a background thread, but only when auto refresh is turned on;
 * otherwise it only logs. The timer task runs the sync manager's syncTask under the name
 * "cardSynTask".
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.PeriodTask;
import com.baidu.searchbox.TimerServiceManager;
import com.baidu.searchbox.util.IoUtils;

import java.util.Objects;

class PeriodicSyncRunnable implements Runnable {

    final CardSyncManager manager;

    PeriodicSyncRunnable(CardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Thread.currentThread().setName(IoUtils.buildThreadName("startPeroidSyn"));
        // With auto refresh off, no task is added, so this runnable schedules no syncing.
        if (!AutoRefreshSettings.getInstance(manager.context).shouldAutoRefresh()) {
            if (CardSyncManager.debug) {
                Log.d(CardSyncManager.tag, "auto refresh setting closed.");
            }
        } else {
            if (CardSyncManager.debug) {
                Log.d(CardSyncManager.tag, "startPeroidSyn");
            }
            // requireNonNull below throws if getInstance returns null, instead of passing null
            // into PeriodTask.
            TimerServiceManager timerManager = TimerServiceManager.getInstance(manager.context);
            // runs immediately, then every 15 minutes
            timerManager.addTask(new PeriodTask(Objects.requireNonNull(timerManager), 0L,
                    900000L, "cardSynTask",
            		manager.syncTask));
        }
    }

}
