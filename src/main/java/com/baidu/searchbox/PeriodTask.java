/*
 * Repeating timer task for the timer service manager. The first run is scheduled initialDelay ms
 * after construction, and the period kept for later runs is never below one minute.
 */
package com.baidu.searchbox;

import com.baidu.android.common.logging.Log;

/**
 * 周期性任务
 *
 */
public class PeriodTask extends ManagedTimerTask {

	private long initialDelay;	// 首次执行延迟
	private long period;		// 周期
	
	public PeriodTask(TimerServiceManager tsm, long initialDelay, long period, 
			String taskname, Runnable r) {
		super(tsm);
		
		this.initialDelay = initialDelay;
		this.nextRunTime = System.currentTimeMillis() + initialDelay;
		
		this.runnable = r;
		
		setPeriod(period);
		setName(taskname);
		
		if (TimerServiceManager.debug)
			Log.d(TimerServiceManager.TAG, "PeriodTask， param: " + initialDelay + ", " + period + ", " + taskname + ", " + r);
	}

	@Override
	public TimerServiceManager.TaskType getTaskType() {
		return TimerServiceManager.TaskType.PERIOD;
	}
	
	/**
	 * Periods under 60000 ms are clamped, for example 30000 becomes 60000, while 120000 is kept as
	 * is.
	 */
	public void setPeriod(long period) {
		if (period < 60000L) {
			if (TimerServiceManager.debug) Log.e(TimerServiceManager.TAG, "period is small. should larger than 60000");
			period = 60000L;
		}
		
		this.period = period;
	}
	
	public long getPeriod() {
		return this.period;
	}
}
