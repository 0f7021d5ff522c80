/*
 * When run, hands the wrapped task to AsyncTaskAssistant.execute instead of running it inline.
 */
package com.baidu.searchbox.util;

final class ImmediateRunnable implements Runnable{
	
	final Runnable task;
	
	ImmediateRunnable(Runnable task){
		this.task = task;
	}

	@Override
	public void run() {
		AsyncTaskAssistant.execute(task);
	}
}
