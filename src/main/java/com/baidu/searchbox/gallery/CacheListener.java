/*
 * Callbacks a cache reports to: bytes cached, bitmap ready, low storage, download failed.
 */
package com.baidu.searchbox.gallery;

public abstract class CacheListener {

    public abstract void onImageCached(String url, byte data[]);

    public abstract void onBitmapReady(String url);

    public abstract void onLowStorage();

    public abstract void onDownloadFailed(String url);
}
