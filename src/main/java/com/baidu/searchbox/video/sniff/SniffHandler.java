/*
 * Hands every message it receives to SniffManager.dispatchMessage, on the thread of the Looper it
 * was created on.
 */
package com.baidu.searchbox.video.sniff;

import android.os.Handler;
import android.os.Message;

class SniffHandler extends Handler {
    final SniffManager manager;
    
    SniffHandler(SniffManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void handleMessage(Message msg) {
        manager.dispatchMessage(msg);
    }
}
