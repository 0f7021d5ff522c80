/*
 * Asks AppListSyncManager for a sync check on behalf of the main activity. When MainActivity.DEBUG
 * is set, it first writes a debug log line.
 */
package com.baidu.searchbox;

import android.util.Log;

import com.baidu.searchbox.applist.AppListSyncManager;

class SyncCheckRunnable implements Runnable {
    final MainActivity activity;
    SyncCheckRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        if (MainActivity.DEBUG) {
            Log.d("MainActivity", "\u8d85\u8fc7\u8bbe\u5b9a\u7684\u540c\u6b65\u62bd\u6837\u68c0\u67e5\u65f6\u95f4\uff0c\u53d1\u8d77\u5e94\u7528\u53d8\u5316\u53ca\u540c\u6b65\u68c0\u67e5\u8bf7\u6c42\u3002");
        }
        AppListSyncManager.getInstance(this.activity).requestSyncCheck();
    }
}
