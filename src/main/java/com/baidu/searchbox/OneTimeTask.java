/*
 * Timer task for the timer service manager that holds a runnable to run once. The constructor
 * turns the relative delay rt into an absolute next run time measured from construction.
 */
package com.baidu.searchbox;

import com.baidu.android.common.logging.Log;

/**
 * 一次性任务
 *
 */
public class OneTimeTask extends ManagedTimerTask {
    
	public OneTimeTask(TimerServiceManager tsm, long rt, String taskname, Runnable r) {
		super(tsm);
		
		this.nextRunTime = System.currentTimeMillis() + rt;
		this.runnable = r;
		
		setName(taskname);
		
		if (TimerServiceManager.debug)
			Log.d(TimerServiceManager.TAG, "OneTimeTask， param: " + rt + ", " + taskname + ", " + r);
	}

	@Override
	public TimerServiceManager.TaskType getTaskType() {
		return TimerServiceManager.TaskType.ONETIME;
	}

}
