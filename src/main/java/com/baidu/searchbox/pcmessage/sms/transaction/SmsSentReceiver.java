package com.baidu.searchbox.pcmessage.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.pcmessage.sms.send.SmsSender;

/**
 * The radio's answer to a message SmsSendTransaction sent: handed to SmsSender.
 */
public class SmsSentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsSendTransaction.ACTION_SMS_SENT.equals(intent.getAction())) {
            return;
        }
        long smsId = intent.getLongExtra(SmsSendTransaction.EXTRA_SMS_ID, -1L);
        if (smsId != -1L) {
            SmsSender.getInstance(context).onSendResponse(getResultCode(), smsId);
        }
    }
}
