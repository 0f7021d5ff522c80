package com.baidu.searchbox.bsearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.searchbox.bsearch.BSearchEngine;

/**
 * A message received: the local search tables are synced again (a table is re-read once its last
 * sync is older than a minute).
 */
public class SmsMsgReceiver extends BroadcastReceiver {

    public IntentFilter getIntentFilter() {
        return new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BSearchEngine.getInstance(context.getApplicationContext()).startSync();
    }
}
