/*
 * Links one ImageLoadTask's download to every caller waiting on that URL. The streamed body goes
 * to ImageLoader.cacheStream. On success the saved file is decoded and kept in memory; the URL's
 * pending list is then removed under the map lock, and each callback gets the bitmap, or a failure
 * if decoding gave nothing. On error each waiting callback is told of the failure. Every callback
 * is also notified, so a thread blocked in load with wait=true resumes.
 */
package com.baidu.android.common.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

class TaskResultListener implements LoadListener {
    final ImageLoadTask task;

    TaskResultListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStream(InputStream ins) {
        this.task.loader.cacheStream(this.task.url, ins);
    }

    @Override
    public void onError() {
        ArrayList<PendingRequest> pendingTasks;
        synchronized (this.task.loader.pendingRequests) {
            // Removing the list under the lock means a later request for this URL starts a new
            // download instead of joining one that has ended.
            pendingTasks = (ArrayList) this.task.loader.pendingRequests.remove(this.task.url);
        }
        // Callbacks run after the map lock is released.
        if (pendingTasks != null) {
            for (PendingRequest pr : pendingTasks) {
                pr.callback.onImageFailed(this.task.url, pr.tag);
                synchronized (pr.callback) {
                    pr.callback.notifyAll();
                }
            }
            pendingTasks.clear();
        }
    }

    @Override
    public void onSuccess() {
        Bitmap bitmap = null;
        File file = this.task.loader.diskCache.getFile(this.task.url);
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The saved file is decoded because cacheStream has already read the response body
                // to its end while writing it.
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
            } finally {
                IoUtils.closeQuietly(fis);
            }
            if (bitmap != null) {
                this.task.loader.memoryCache.put(this.task.url, bitmap);
                this.task.loader.memoryCache.scheduleFlush();
            }
        }
        ArrayList<PendingRequest> pendingTasks;
        synchronized (this.task.loader.pendingRequests) {
            pendingTasks = (ArrayList) this.task.loader.pendingRequests.remove(this.task.url);
        }
        if (pendingTasks != null) {
            ImageCallback cb;
            // A decode that yields null turns the whole batch into failures, even though the file
            // was written.
            if (bitmap != null) {
                for (PendingRequest pTask : pendingTasks) {
                    cb = pTask.callback;
                    cb.onImageLoaded(this.task.url, pTask.tag, bitmap);
                    synchronized (cb) {
                        pTask.callback.notifyAll();
                    }
                }
            } else {
                for (PendingRequest pTask : pendingTasks) {
                    cb = pTask.callback;
                    cb.onImageFailed(this.task.url, pTask.tag);
                    synchronized (cb) {
                        pTask.callback.notifyAll();
                    }
                }
            }
            pendingTasks.clear();
        }
    }
}
