/*
 * Starts DownloadService from the main activity with an explicit intent. startService is called
 * again on each run.
 */
package com.baidu.searchbox;

import android.content.Intent;

import com.baidu.searchbox.downloads.DownloadService;

class StartDownloadServiceRunnable implements Runnable {
    final MainActivity activity;
    StartDownloadServiceRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        Intent intent = new Intent(this.activity, DownloadService.class);
        this.activity.startService(intent);
    }
}
