package com.baidu.searchbox;

import android.content.Context;

import com.baidu.searchbox.net.nettest.NetTestManager;

/**
 * Runs the net speed test (command fetch, tests, upload) on the calling thread.
 */
class NetSpeedTester implements Runnable {
    final Context context;

    NetSpeedTester(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        new NetTestManager(context).start();
    }
}
