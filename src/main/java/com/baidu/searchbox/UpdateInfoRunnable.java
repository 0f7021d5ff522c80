package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateInfo;

class UpdateInfoRunnable implements Runnable {
    final AboutUpdateListener listener;
    final UpdateInfo info;

    UpdateInfoRunnable(AboutUpdateListener listener, UpdateInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        listener.activity.showUpdateInfo(info);
    }
}
