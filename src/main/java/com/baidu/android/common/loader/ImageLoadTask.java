/*
 * Worker step of ImageLoader for one URL. It first decodes the file DiskCache holds for that URL;
 * on success it caches the bitmap in memory and calls back at once. Otherwise it records the
 * callback in ImageLoader.pendingRequests under the URL. The first request for a URL runs the
 * download on the same thread. Later requests only join the list and are answered when
 * TaskResultListener finishes that download.
 */
package com.baidu.android.common.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

class ImageLoadTask implements Runnable {
    final String url;
    final ImageCallback callback;
    final Object tag;
    final ImageLoader loader;

    ImageLoadTask(ImageLoader loader, String url, ImageCallback cb, Object tag) {
        this.loader = loader;
        this.url = url;
        this.callback = cb;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A missing file throws FileNotFoundException, which is ignored, leaving bitmap null so
        // the task falls through to the download.
        File file = this.loader.diskCache.getFile(this.url);
        Bitmap bitmap = null;
        if (file != null) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
            } finally {
                IoUtils.closeQuietly(in);
            }
            if (bitmap != null) {
                this.loader.memoryCache.put(this.url, bitmap);
                this.loader.memoryCache.scheduleFlush();
                this.callback.onImageLoaded(this.url, this.tag, bitmap);
                // notifyAll wakes a caller of ImageLoader.load that passed wait=true and is
                // blocked in cb.wait().
                synchronized (this.callback) {
                    this.callback.notifyAll();
                }
                return;
            }
        }
        // The callback is recorded before any download starts, so TaskResultListener answers it
        // together with any other callers waiting on this URL.
        PendingRequest task = new PendingRequest(this.loader, this.callback, this.tag);
        synchronized (this.loader.pendingRequests) {
            ArrayList pendingTasks = (ArrayList) this.loader.pendingRequests.get(this.url);
            if (pendingTasks != null) {
                // a download for this url is already running
                pendingTasks.add(task);
                return;
            }
            pendingTasks = new ArrayList();
            pendingTasks.add(task);
            this.loader.pendingRequests.put(this.url, pendingTasks);
        }
        // run is called directly, so the download occupies this pool thread until it ends.
        new ImageDownloadTask(this.loader.context, this.url, new TaskResultListener(this)).run();
    }
}
