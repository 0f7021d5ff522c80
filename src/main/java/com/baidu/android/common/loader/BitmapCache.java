/*
 * Two-level memory cache for bitmaps keyed by URL: a small access-ordered hard map guarded by its
 * own lock, backed by a map of soft references. get falls back from the hard map to the soft map
 * and promotes any bitmap still alive. scheduleFlush posts a delayed task on one background looper
 * thread; the task turns every hard entry into a soft reference and prunes the references the
 * collector has cleared.
 */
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

public class BitmapCache {
    static HandlerThread loopThread;
    static Handler handler;
    /**
     * Access-ordered, so get counts as a use; LruMap moves the least recently used entry into
     * softCache once more than 15 are held.
     */
    private static HashMap hardCache = new LruMap(7, 0.75f, true);
    static ConcurrentHashMap softCache = new ConcurrentHashMap(7);
    private static final Runnable flushTask = new CacheFlushTask();

    /**
     * Runs on the loop thread 10 seconds after the last scheduleFlush, so bitmaps left unused in
     * that time become reclaimable by the garbage collector.
     */
    static void flushToSoftCache() {
        synchronized (hardCache) {
            for (Map.Entry entry : (Set<Map.Entry>) hardCache.entrySet()) {
                softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
            }
            hardCache.clear();
        }
        // Keys whose bitmaps the collector has cleared are gathered first, then removed, so
        // softCache does not keep dead entries.
        LinkedList staleKeys = new LinkedList();
        for (Map.Entry entry : (Set<Map.Entry>) softCache.entrySet()) {
            if (((SoftReference) entry.getValue()).get() == null) {
                staleKeys.add(entry.getKey());
            }
        }
        for (String key : (LinkedList<String>) staleKeys) {
            softCache.remove(key);
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap;
        synchronized (hardCache) {
            bitmap = (Bitmap) hardCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        SoftReference ref = (SoftReference) softCache.get(key);
        if (ref != null) {
            bitmap = (Bitmap) ref.get();
            if (bitmap != null) {
                // A bitmap still reachable through its soft reference goes back into the hard map
                // until the next flush or eviction.
                put(key, bitmap);
                return bitmap;
            }
            // The reference was cleared, so the entry is dropped and the caller sees a miss.
            softCache.remove(key);
        }
        return null;
    }

    public void scheduleFlush() {
        if (handler == null) {
            // loading the holder class starts the loop thread once
            new CacheLooperHolder();
        }
        // Removing the pending task first pushes the flush back on every call; it runs 10 seconds
        // after the most recent one.
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, 10000);
    }

    public void put(String key, Bitmap value) {
        if (value != null) {
            synchronized (hardCache) {
                hardCache.put(key, value);
            }
        }
    }
}
