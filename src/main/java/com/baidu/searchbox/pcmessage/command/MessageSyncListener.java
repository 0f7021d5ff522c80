/*
 * Receives the reply to a message-sync command, parses it into message statuses with the flag
 * false and reports them through the SMS sender; status callbacks are ignored.
 */
package com.baidu.searchbox.pcmessage.command;

import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;
import com.baidu.searchbox.pcmessage.sms.send.SmsSender;

import java.util.List;

class MessageSyncListener implements RequestListener {

    final MessageSyncRunnable owner;

    MessageSyncListener(MessageSyncRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(Status status, String data) {

    }

    @Override
    public void onSuccess(String data) {
        List messageStatuses = null;

        // Only the owner's context is used here; its payload is not read.
        messageStatuses = SmsSender.getInstance(owner.context).parseMultiMessageStatus(data, false);

        SmsSender.getInstance(owner.context).reportMessageStatus(messageStatuses);

    }

}
