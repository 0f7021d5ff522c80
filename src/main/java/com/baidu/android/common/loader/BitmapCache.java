package com.baidu.android.common.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A hard LRU of strong references backed by softCache, whose entries the collector may clear.
 */
public class BitmapCache {
    static HandlerThread loopThread;
    static Handler handler;
    /**
     * The true argument orders entries by access, so LruMap drops the least recently used.
     */
    private static HashMap hardCache = new LruMap(7, 0.75f, true);
    static ConcurrentHashMap softCache = new ConcurrentHashMap(7);
    private static final Runnable flushTask = new CacheFlushTask();

    static void flushToSoftCache() {
        // hardCache is guarded by its own lock. softCache is concurrent and needs none.
        synchronized (hardCache) {
            for (Map.Entry entry : (Set<Map.Entry>) hardCache.entrySet()) {
                softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
            }
            hardCache.clear();
        }
        LinkedList remove = new LinkedList();
        // Drops soft entries whose bitmap was already collected.
        for (Map.Entry entry2 : (Set<Map.Entry>) softCache.entrySet()) {
            if (((SoftReference) entry2.getValue()).get() == null) {
                remove.add(entry2.getKey());
            }
        }
        for (String key : (LinkedList<String>) remove) {
            softCache.remove(key);
        }
    }

    public Bitmap get2(String key) {
        Bitmap b;
        synchronized (hardCache) {
            b = (Bitmap) hardCache.get(key);
            if (b != null) {
                return b;
            }
        }
        SoftReference sr = (SoftReference) softCache.get(key);
        if (sr != null) {
            b = (Bitmap) sr.get();
            if (b != null) {
                // A soft hit is promoted back to a strong reference.
                put(key, b);
                return b;
            }
            softCache.remove(key);
        }
        return null;
    }

    public void scheduleFlush() {
        if (handler == null) {
            // loading the holder class starts the loop thread once
            new CacheLooperHolder();
        }
        handler.removeCallbacks(flushTask);
        // Each call restarts the 10-second delay, so a flush follows 10 s after the latest call.
        handler.postDelayed(flushTask, 10000);
    }

    public void put(String key, Bitmap value) {
        // Null bitmaps are never stored.
        if (value != null) {
            synchronized (hardCache) {
                hardCache.put(key, value);
            }
        }
    }
}
