/*
 * Mutable record of one SMS: local id, thread id, address, the remote ids rId and rThreadId, and a
 * status code. SmsSender.loadThreadInfo fills the local fields, and onSendResponse reads the ids
 * and status from the instance that MessageSendControl.getMessage returns.
 */
package com.baidu.searchbox.pcmessage.sms.query;

public class ThreadStatus {
	private String id;
	private String threadKey;
	private String threadId;
	private String address;
	private String rId;
	private String rThreadId;
	/**
	 * Defaults to 5 until setStatus is called.
	 */
	private int status = 5; // status

	public String getRThreadId() {
		return rThreadId;
	}

	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setRThreadId(String rThreadId) {
		this.rThreadId = rThreadId;
	}

	public String getRId() {
		return rId;
	}

	public void setRId(String rId) {
		this.rId = rId;
	}

	public int getStatus() {
		return status;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setThreadKey(String key) {
		this.threadKey = key;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
