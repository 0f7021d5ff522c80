/*
 * One queued send of a MessageGroup: run builds an SmsSendTransaction from the sender's
 * application context, the content and the remote thread id, and executes it. Any exception is
 * logged here, because sendMessages never reads the Future that submit returns.
 */
package com.baidu.searchbox.pcmessage.sms.send;

import android.util.Log;

import com.baidu.searchbox.pcmessage.sms.transaction.SmsSendTransaction;

class SendTask implements Runnable {
	final SmsSender owner;
	private String content;
	private String rThreadId;
	private MessageGroup group;

	SendTask(SmsSender owner, String content, String rThreadId,
			MessageGroup group) {
		this.owner = owner;
		this.content = content;
		this.rThreadId = rThreadId;
		this.group = group;
	}

	public void run() {
		SmsSendTransaction transaction = new SmsSendTransaction(owner.context,
				content, rThreadId, group);
		try {
			transaction.execute();
		} catch (Exception ex) {
			Log.e(owner.logTag, "Failed to send SMS message ", ex);
		}
	}

}
