/*
 * When run, hands the wrapped task to AsyncTaskAssistant.executeOnThreadPool instead of running it
 * inline.
 */
package com.baidu.searchbox.util;

final class QueuedRunnable implements Runnable{
	
	final Runnable task;
	
	QueuedRunnable(Runnable task){
		this.task = task;
	}

	@Override
	public void run() {
		AsyncTaskAssistant.executeOnThreadPool(task);
	}

}
