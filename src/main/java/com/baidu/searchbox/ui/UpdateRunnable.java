/*
 * Shows the update dialog on the owner's home view for the given update info, but only when that
 * update is not a forced one; for a forced upgrade the run does nothing.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.update.UpdateInfo;

class UpdateRunnable implements Runnable {

    final HomeUpdateListener owner;

    final UpdateInfo info;

    UpdateRunnable(HomeUpdateListener owner, UpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if (!info.isForceUpgrade()) {
            owner.homeView.showUpdateDialog(info);
        }
    }
}
