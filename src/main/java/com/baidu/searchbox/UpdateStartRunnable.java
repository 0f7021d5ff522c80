package com.baidu.searchbox;

class UpdateStartRunnable implements Runnable {
    final AboutUpdateListener listener;

    UpdateStartRunnable(AboutUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showChecking();
    }
}
