/*
 * Debounces broadcasts for the main activity: each received intent reschedules the activity's
 * pendingRunnable to run 2000 ms later.
 */
package com.baidu.searchbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;
    MainBroadcastReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onReceive(Context context, Intent intent) {
        if (MainActivity.DEBUG) {
            Log.i("MainActivity", "Receivced Broadcast:" + intent.getAction());
        }
        // Removing the earlier post first means broadcasts at 0, 500 and 1500 ms run
        // pendingRunnable only once, at 3500 ms.
        this.activity.handler.removeCallbacks(this.activity.pendingRunnable);
        this.activity.handler.postDelayed(this.activity.pendingRunnable, 2000);
    }
}
