/*
 * Runnable that recycles the given bitmap when run, freeing its pixels; the bitmap must not be
 * drawn afterward.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class RecycleBitmapRunnable implements Runnable {
	final CropImage cropImage;
	final Bitmap bitmap;

	RecycleBitmapRunnable(CropImage cropImage, Bitmap bitmap) {
		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		bitmap.recycle();
	}
}
