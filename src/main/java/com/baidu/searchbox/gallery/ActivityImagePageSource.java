/*
 * Wraps a single image URL as a one-item image adapter, so the viewer can show it with the same
 * paging code. Every lookup, load, cache check and path ignores the index and uses the stored URL.
 * Bitmap reads and loads go through the activity's ImageCacheManager.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;

class ActivityImagePageSource extends AbstractImageAdapter {
    final ImageViewActivity activity;
    private String url;

    public ActivityImagePageSource(ImageViewActivity imageViewActivity, String bitmapUrl) {
        this.activity = imageViewActivity;
        this.url = bitmapUrl;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int indexOf(String bitmapUrl) {
        // TextUtils.equals treats two nulls as equal, so a null URL is found at index 0 when
        // queried with null.
        return TextUtils.equals(this.url, bitmapUrl) ? 0 : -1;
    }

    @Override
    public Bitmap getBitmap(int index) {
        return ImageCacheManager.getInstance(this.activity).getBitmap(this.url);
    }

    @Override
    public void requestLoad(int index, boolean isIdle) {
        ImageCacheManager.getInstance(this.activity).loadAsync(this.url, 0, isIdle);
    }

    @Override
    public boolean isBitmapValid(int index, Bitmap bitmap) {
        return true;
    }

    @Override
    public Bitmap loadFromCache(int index) {
        // Returns null, so nothing is read from the cache synchronously here; getBitmap is the
        // cache path.
        return null;
    }

    @Override
    public boolean deleteItem(int index) {
        ImageViewActivity.deleteImage(this.activity, this.url);
        // Deletion is handed to the activity, and false is returned whatever that call does.
        return false;
    }

    @Override
    public String getPath(int index) {
        return this.url;
    }

    @Override
    public boolean isCached(int index) {
        return ImageCacheManager.getInstance(this.activity).isCached(this.url, false);
    }
}
