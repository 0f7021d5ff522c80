/*
 * Posts a task carrying the crop bitmap and a one-count latch to the crop handler, blocks until
 * the latch is released, then runs face detection on this thread.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapSyncRunnable implements Runnable {
	final CropImage cropImage;

	BitmapSyncRunnable(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	public void run() {
		final CountDownLatch latch = new CountDownLatch(1);
		final Bitmap bitmap = cropImage.bitmap;
		cropImage.handler.post(new SyncBitmapTask(this, bitmap, latch));
		try {
			// Waits until the latch handed to the posted task reaches zero; an interrupt is
			// rethrown unchecked.
			latch.await();
		} catch (InterruptedException exception) {
			throw new RuntimeException(exception);
		}
		cropImage.faceDetectionRunnable.run();
	}
}
