/*
 * Runnable posted by BitmapCache.scheduleFlush that moves the hard cache into soft references.
 */
package com.baidu.android.common.loader;

final class CacheFlushTask implements Runnable {
    CacheFlushTask() {
    }

    @Override
    public void run() {
        BitmapCache.flushToSoftCache();
    }
}
