/*
 * Runnable that turns on SyncScheduler through its static setEnabled(true) call.
 */
package com.baidu.searchbox;

final class EnableFlagRunnable implements Runnable {
    EnableFlagRunnable() {
    }

    public void run() {
        SyncScheduler.setEnabled(true);
    }
}
