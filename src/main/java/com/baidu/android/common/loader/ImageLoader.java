/*
 * Process-wide image loader. load answers from BitmapCache when it can; otherwise it queues an
 * ImageLoadTask on a small thread pool, and the task tries DiskCache and then the network.
 * Downloads come back through cacheStream, which writes the bytes to disk. Requests for the same
 * URL share one download through pendingRequests, a map from URL to waiting callbacks that is
 * guarded by synchronizing on the map itself.
 */
package com.baidu.android.common.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built loader.
     */
    private static volatile ImageLoader instance = null;
    Context context;
    BitmapCache memoryCache;
    HashMap pendingRequests;
    /**
     * Read and incremented only by ImageThreadFactory to number pool threads.
     */
    int threadCount;
    DiskCache diskCache;
    private ThreadPoolExecutor executor = null;

    private ImageLoader(Context context) {
        this.threadCount = 0;
        this.context = context.getApplicationContext();
        this.pendingRequests = new HashMap();
        this.memoryCache = new BitmapCache();
        // Images live under baidu/searchbox/img_cache; past the 10 MB budget, files untouched for
        // ten days are deleted.
        this.diskCache = new DiskCache(context, "baidu/searchbox/img_cache", new ExpiredFileSelector(this));
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void load(String url, ImageCallback cb, Object tag, boolean wait) {
        if (url != null) {
            Bitmap bmp = this.memoryCache.get(url);
            if (bmp != null) {
                // A memory hit calls back on the caller's thread and never blocks, even with wait
                // set.
                cb.onImageLoaded(url, tag, bmp);
            } else {
                if (this.executor == null) {
                    // The pool keeps 3 threads, grows to 6 once the 6-slot queue is full, and
                    // after that discards the oldest queued task to make room.
                    this.executor = new ThreadPoolExecutor(3, 6, 10, TimeUnit.SECONDS, new ArrayBlockingQueue(6), new ImageThreadFactory(this), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
                if (wait) {
                    // The lock on cb is held while submitting, so the worker's synchronized
                    // notifyAll cannot run until cb.wait() has released it.
                    synchronized (cb) {
                        this.executor.execute(new ImageLoadTask(this, url, cb, tag));
                        try {
                            cb.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restoring the interrupt flag lets callers further up still see the
                            // interruption.
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    this.executor.execute(new ImageLoadTask(this, url, cb, tag));
                }
            }
        }
    }

    public void cacheStream(String url, InputStream stream) {
        // diskCache.put copies the whole stream into the cache file and may delete expired files
        // to stay within the budget.
        this.diskCache.put(url, stream);
        Bitmap b = BitmapFactory.decodeStream(stream);
        if (b != null) {
            this.memoryCache.put(url, b);
            this.memoryCache.scheduleFlush();
        }
    }
}
