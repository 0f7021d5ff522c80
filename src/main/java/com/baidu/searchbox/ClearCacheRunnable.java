/*
 * Copies the app's data directory through the owning listener's activity. Only when copyDirectory
 * returns true does it send empty message 0 to that activity's handler.
 */
package com.baidu.searchbox;

import java.io.File;

class ClearCacheRunnable implements Runnable {
    final CopyDataClickListener owner;
    ClearCacheRunnable(CopyDataClickListener copyDataClickListener) {
        this.owner = copyDataClickListener;
    }

    public void run() {
        if (this.owner.activity.copyDirectory(new File(this.owner.activity.getApplicationInfo().dataDir))) {
            this.owner.activity.handler.sendEmptyMessage(0);
        }
    }
}
