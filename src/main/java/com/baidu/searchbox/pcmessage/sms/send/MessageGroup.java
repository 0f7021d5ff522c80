/*
 * Recipients that share one message body and one remote thread id, plus the local thread id.
 * SmsSender adds RecipientEntry objects through the live list that getRecipients returns, then
 * queues or reports the group.
 */
package com.baidu.searchbox.pcmessage.sms.send;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup {
	MessageGroup(SmsSender owner, String content, String rThreadId,String threadId) {
		this.owner = owner;
		this.content = content;
		this.rThreadId = rThreadId;
		this.threadId = threadId;
	}

	final SmsSender owner;
	String rThreadId = "";
	private String threadId = "";
	List recipients = new ArrayList();
	String content;
	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getRThreadId() {
		return rThreadId;
	}

	public List getRecipients() {
		return recipients;
	}
}
