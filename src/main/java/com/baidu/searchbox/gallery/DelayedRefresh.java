/*
 * Runnable that calls refresh on the held activity each time it runs.
 */
package com.baidu.searchbox.gallery;

class DelayedRefresh implements Runnable {

    final ImageViewActivity activity;

    DelayedRefresh(ImageViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.refresh();
    }
}
