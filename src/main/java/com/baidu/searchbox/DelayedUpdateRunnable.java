package com.baidu.searchbox;

/**
 * Runnable that refreshes the suggestions of its owner's activity.
 */
class DelayedUpdateRunnable implements Runnable {
    final SearchUiCallback owner;
    DelayedUpdateRunnable(SearchUiCallback searchUiCallback) {
        this.owner = searchUiCallback;
    }

    public void run() {
        this.owner.activity.suggestionRunnable.run();
    }
}
