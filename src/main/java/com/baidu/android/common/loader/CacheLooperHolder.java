package com.baidu.android.common.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

class CacheLooperHolder {
    static {
        // Static init runs once, so only one loop thread ever starts.
        BitmapCache.loopThread = new HandlerThread("sb_imagecache_loop", Process.THREAD_PRIORITY_BACKGROUND);
        BitmapCache.loopThread.start();
        BitmapCache.handler = new Handler(BitmapCache.loopThread.getLooper());
    }
}
