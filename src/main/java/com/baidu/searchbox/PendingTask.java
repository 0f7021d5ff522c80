/*
 * Plain pair of a tag and the Runnable it labels, both set directly.
 */
package com.baidu.searchbox;

class PendingTask {
	String tag;
	Runnable task;
	
	PendingTask() {
		
	}
}
