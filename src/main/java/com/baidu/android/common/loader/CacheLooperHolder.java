package com.baidu.android.common.loader;

import android.os.Handler;
import android.os.HandlerThread;

class CacheLooperHolder {
    static {
        // Static init runs once, so only one loop thread ever starts. Priority 10 is
        // THREAD_PRIORITY_BACKGROUND.
        BitmapCache.loopThread = new HandlerThread("sb_imagecache_loop", 10);
        BitmapCache.loopThread.start();
        BitmapCache.handler = new Handler(BitmapCache.loopThread.getLooper());
    }
}
