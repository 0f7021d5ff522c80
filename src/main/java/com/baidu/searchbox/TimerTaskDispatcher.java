/*
 * Runs every task due within the next minute and schedules the alarm for the earliest run time
 * seen. Under the lock on the manager's task list, it executes due tasks, gives period tasks a new
 * run time one period after now, keeps tasks not yet due and drops due tasks of other types. The
 * list is then rebuilt from the kept tasks.
 */
package com.baidu.searchbox;

import com.baidu.android.common.logging.Log;

import java.util.ArrayList;

class TimerTaskDispatcher implements Runnable {
	final TimerServiceManager manager;

	TimerTaskDispatcher(TimerServiceManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		synchronized (manager.tasks) {
			long currentTime = System.currentTimeMillis();
			// Reset so the minimum below covers only this pass; it stays MAX_VALUE when the list
			// is empty.
			manager.earliestTriggerTime = Long.MAX_VALUE;
			ArrayList<ManagedTimerTask> newTasks = new ArrayList<ManagedTimerTask>();
			for (ManagedTimerTask task : manager.tasks) {
				long timeToTrigger = task.nextRunTime - currentTime;
				// Runs tasks due within the next minute
				if (timeToTrigger < 60000L) {
					if (TimerServiceManager.debug) {
						Log.d(TimerServiceManager.TAG, "task.mNextRunTime - current = " + timeToTrigger);
					}
					manager.executeTask(task);
					if (task.getTaskType() == TimerServiceManager.TaskType.PERIOD) {
						PeriodTask periodTask = (PeriodTask) task;
						// Counts from now, not the old run time: now 1,000,000 with period 300,000
						// gives 1,300,000.
						task.nextRunTime = periodTask.getPeriod() + currentTime;
						newTasks.add(task);
					}
				} else {
					newTasks.add(task);
				}
				if (task.nextRunTime < manager.earliestTriggerTime) {
					manager.earliestTriggerTime = task.nextRunTime;
				}
			}
			manager.tasks.clear();
			manager.tasks.addAll(newTasks);
			// No alarm is scheduled when the list was empty.
			if (manager.earliestTriggerTime < Long.MAX_VALUE) {
				manager.scheduleAlarm(0L, manager.earliestTriggerTime, manager.earliestTriggerTime - currentTime);
			}
		}
	}
}
