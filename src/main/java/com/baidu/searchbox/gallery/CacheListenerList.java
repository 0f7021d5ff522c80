package com.baidu.searchbox.gallery;

import android.database.Observable;

/**
 * The listeners of the image cache, each told of every event.
 */
class CacheListenerList extends Observable<CacheListener> {

    void notifyLoaded(String url, byte[] data) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onImageCached(url, data);
            }
        }
    }

    void notifyBitmapReady(String url) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onBitmapReady(url);
            }
        }
    }

    void notifyFailed(String url) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDownloadFailed(url);
            }
        }
    }

    void notifyLowStorage() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLowStorage();
            }
        }
    }
}
