/*
 * Receives the result of the image load that HotspotCard.bindItem starts for one cell. Failures
 * are ignored, so the image stays cleared; a loaded bitmap goes to SetBitmapRunnable through the
 * card's post.
 */
package com.baidu.searchbox.hotspot;

import android.graphics.Bitmap;

import com.baidu.android.common.loader.ImageCallback;

class ImageLoadCallback implements ImageCallback {

    final HotspotCard widget;
    final HotspotItemViews holder;

    ImageLoadCallback(HotspotCard widget, HotspotItemViews holder) {
            this.widget = widget;
            this.holder = holder;
    }

    @Override
    public void onImageFailed(String url, Object tag) {
    }

    @Override
    public void onImageLoaded(String url, Object tag, Bitmap bitmap) {
        SetBitmapRunnable task = new SetBitmapRunnable(this, url, bitmap);
        widget.post(task);
    }
}
