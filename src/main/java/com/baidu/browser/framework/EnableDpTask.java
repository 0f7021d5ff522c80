/*
 * Runnable that switches the sync scheduler back on by passing true to SyncScheduler.setEnabled.
 */
package com.baidu.browser.framework;

import com.baidu.searchbox.SyncScheduler;

class EnableDpTask implements Runnable {

    final BdFrameView view;

    EnableDpTask(final BdFrameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncScheduler.setEnabled(true);
    }
}
