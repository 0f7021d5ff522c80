/*
 * Per-recipient values set by the constructor: phone number, remote id, local message id and
 * status code. SmsSender creates them while parsing requests and reads them into status reports.
 */
package com.baidu.searchbox.pcmessage.sms.send;

public class RecipientEntry {
	public RecipientEntry(SmsSender owner, String tel, String rId,
			String messageId, int status) {
		this.owner = owner;
		this.tel = tel;
		this.rId = rId;
		this.messageId = messageId;
		this.status = status;
	}

	final SmsSender owner;
	private int status;
	private String rId = "";
	private String messageId = "";
	String tel;

	public int getStatus() {
		return status;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTel() {
		return tel;
	}

	public String getRId() {
		return rId;
	}
}
