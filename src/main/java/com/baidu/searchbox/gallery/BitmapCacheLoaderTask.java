/*
 * Makes sure the bitmap for one URL is in the owning ImageCacheManager's memory cache, keyed by
 * the URL's hashCode. If it is missing, it asks the owner to load it from the supplied bytes, then
 * notifies the owner's listeners with that URL.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;

class BitmapCacheLoaderTask implements Runnable {
    final ImageCacheManager owner;
    private String url;
    private boolean isLowPriority;
    private byte[] data;

    public BitmapCacheLoaderTask(ImageCacheManager owner, String url,
            boolean isLowPriority, byte[] data) {
        this.owner = owner;
        this.url = url;
        this.isLowPriority = isLowPriority;
        this.data = data;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = owner.getFromMemory(url.hashCode(), isLowPriority);
            // A recycled bitmap counts as missing. An empty or null URL skips both the load and
            // the notification.
            if (bitmap == null || bitmap.isRecycled()) {
                owner.loadBitmap(url.hashCode(), isLowPriority, data);
            }
            owner.listeners.notifyBitmapReady(url);
        }
    }
}
