package com.baidu.searchbox;

/**
 * Runnable that calls update on the host of its owner.
 */
class DelayedUpdateRunnable implements Runnable {
    final SearchUiCallback owner;
    DelayedUpdateRunnable(SearchUiCallback searchUiCallback) {
        this.owner = searchUiCallback;
    }

    public void run() {
        this.owner.host.update();
    }
}
