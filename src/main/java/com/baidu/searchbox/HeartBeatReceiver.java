package com.baidu.searchbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating HEART_BEAT alarm and lets TimerServiceManager run the due tasks.
 */
class HeartBeatReceiver extends BroadcastReceiver {
    final SearchBox app;

    HeartBeatReceiver(SearchBox app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TimerServiceManager.getInstance(app).startScheduleThread();
    }
}
