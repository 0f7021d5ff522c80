/*
 * Forwards cache and download events to the activity's handler as messages, so they are handled on
 * the handler's thread: what 1 carries an ImageData of URL and bytes, 2 a failed URL, 3 a ready
 * URL, and 4 low storage with no payload.
 */
package com.baidu.searchbox.gallery;

class ActivityLoadCallback extends CacheListener {
    final ImageViewActivity activity;

    ActivityLoadCallback(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public void onLowStorage() {
        this.activity.handler.obtainMessage(4).sendToTarget();
    }

    @Override
    public void onDownloadFailed(String url) {
        this.activity.handler.obtainMessage(2, url).sendToTarget();
    }

    @Override
    public void onImageCached(String url, byte[] data) {
        this.activity.handler.obtainMessage(1, new ImageData(url, data)).sendToTarget();
    }

    @Override
    public void onBitmapReady(String url) {
        this.activity.handler.obtainMessage(3, url).sendToTarget();
    }
}
