package com.baidu.searchbox;

import android.content.Context;

import com.baidu.searchbox.util.ActiveManager;

class MainStartupRunnable implements Runnable {
    final Context context;
    final MainActivity activity;
    MainStartupRunnable(MainActivity mainActivity, Context context) {
        this.activity = mainActivity;
        this.context = context;
    }

    /**
     * Runs activation through the ActiveManager instance for the stored context, then the net
     * speed test.
     */
    public void run() {
        ActiveManager.getInstance(this.context).activate(this.context);
        BaseActivity.startNetSpeedTest(this.context);
    }
}
