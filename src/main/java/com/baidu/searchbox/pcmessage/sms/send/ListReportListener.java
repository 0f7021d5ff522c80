/*
 * Listener handed to MessageSender by SmsSender.reportMessageStatus for the batch status report;
 * it keeps the SmsSender that created it.
 */
package com.baidu.searchbox.pcmessage.sms.send;

import com.baidu.searchbox.pcmessage.net.RequestListener;

class ListReportListener implements RequestListener {
	final SmsSender owner;

	ListReportListener(SmsSender owner) {
		this.owner = owner;
	}

	@Override
	public void onStatus(Status status, String message) {

	}

	@Override
	public void onSuccess(String message) {

	}

}
