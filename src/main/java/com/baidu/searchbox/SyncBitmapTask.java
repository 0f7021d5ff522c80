package com.baidu.searchbox;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

/**
 * Sets the bitmap on the UI thread, then lets the waiting face detection go on.
 */
class SyncBitmapTask implements Runnable {
    final BitmapSyncRunnable owner;
    final Bitmap bitmap;
    final CountDownLatch latch;

    SyncBitmapTask(BitmapSyncRunnable owner, Bitmap bitmap, CountDownLatch latch) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.latch = latch;
    }

    @Override
    public void run() {
        new SetCropBitmapRunnable(owner.cropImage, bitmap).run();
        latch.countDown();
    }
}
