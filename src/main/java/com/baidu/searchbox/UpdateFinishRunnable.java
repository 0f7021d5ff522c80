package com.baidu.searchbox;

class UpdateFinishRunnable implements Runnable {
    final AboutUpdateListener listener;

    UpdateFinishRunnable(AboutUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.onCheckFinished();
    }
}
