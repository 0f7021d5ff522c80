package com.baidu.searchbox.pcmessage.sms.transaction;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.baidu.searchbox.database.MessageSendControl;
import com.baidu.searchbox.pcmessage.sms.SmsException;
import com.baidu.searchbox.pcmessage.sms.query.ConversationQuery;
import com.baidu.searchbox.pcmessage.sms.send.MessageGroup;
import com.baidu.searchbox.pcmessage.sms.send.RecipientEntry;
import com.baidu.searchbox.pcmessage.sms.write.SmsWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one message of the PC to each recipient of its group: the SMS is written to the outbox,
 * remembered with the PC's ids (status 0) and sent; SmsSentReceiver reports the result to
 * SmsSender.onSendResponse.
 */
public class SmsSendTransaction {

    static final String ACTION_SMS_SENT = "com.baidu.searchbox.pcmessage.action.SMS_SENT";
    static final String EXTRA_SMS_ID = "sms_id";

    private static final Uri OUTBOX_URI = Uri.parse("content://sms/outbox");

    private final Context context;
    private final String content;
    private final String rThreadId;
    private final MessageGroup group;

    public SmsSendTransaction(Context context, String content, String rThreadId, MessageGroup group) {
        this.context = context;
        this.content = content;
        this.rThreadId = rThreadId;
        this.group = group;
    }

    public void execute() throws SmsException {
        SmsManager smsManager = SmsManager.getDefault();
        List recipients = group.getRecipients();
        for (int i = 0; i < recipients.size(); i++) {
            RecipientEntry entry = (RecipientEntry) recipients.get(i);
            String tel = entry.getTel();
            long threadId;
            try {
                threadId = Telephony.Threads.getOrCreateThreadId(context, tel);
            } catch (Exception e) {
                threadId = -1L;
            }
            String address = ConversationQuery.resolveAddress(context, threadId, tel);
            Uri uri = SmsWriter.insertSms(context.getContentResolver(), OUTBOX_URI, address,
                    content, null, Long.valueOf(System.currentTimeMillis()), true, true, threadId);
            if (uri == null) {
                throw new SmsException("can not write the message to " + tel);
            }
            long smsId = ContentUris.parseId(uri);
            MessageSendControl.getInstance(context).insertMessage(rThreadId, entry.getRId(),
                    threadId, smsId, tel, content, 0);

            Intent sent = new Intent(ACTION_SMS_SENT, uri, context, SmsSentReceiver.class);
            sent.putExtra(EXTRA_SMS_ID, smsId);
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            ArrayList<String> parts = smsManager.divideMessage(content);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int p = 0; p < parts.size(); p++) {
                sentIntents.add(p == parts.size() - 1 ? sentIntent : null);
            }
            try {
                smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, null);
            } catch (Exception e) {
                throw new SmsException("can not send the message to " + tel, e);
            }
        }
    }
}
