/*
 * Base for timer-managed tasks: a name, a next run time in milliseconds, a Runnable, and a
 * subclass-reported task type.
 */
package com.baidu.searchbox;

import android.text.TextUtils;

public abstract class ManagedTimerTask {
	public String name;
	public long nextRunTime;
	public Runnable runnable;
	final TimerServiceManager manager;

	public ManagedTimerTask(TimerServiceManager manager) {
		this.manager = manager;
	}

	public void setName(String name) {
		// A null or empty name falls back to toString().
		if (TextUtils.isEmpty(name)) {
			name = toString();
		}
		this.name = name;
	}

	public abstract TimerServiceManager.TaskType getTaskType();
}
