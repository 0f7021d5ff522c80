/*
 * Runnable that does nothing when run; it only keeps a CardUpdateTask reference.
 */
package com.baidu.searchbox.intelligentcard;

class EmptyRunnable implements Runnable {

    final CardUpdateTask task;

    EmptyRunnable(CardUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
    }

}
