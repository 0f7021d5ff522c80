package com.baidu.searchbox.gallery;

/**
 * Subclasses must implement all four cache events.
 */
public abstract class CacheListener {

    public abstract void onImageCached(String url, byte data[]);

    public abstract void onImageRemoved(String url);

    public abstract void onCacheCleared();

    public abstract void onImageEvicted(String url);
}
