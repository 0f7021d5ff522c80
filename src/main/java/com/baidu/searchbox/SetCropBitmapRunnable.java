/*
 * Runnable that passes a bitmap to the crop screen's applyBitmap when run, so the call can be
 * posted to a handler.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class SetCropBitmapRunnable implements Runnable {
	final CropImage cropImage;
	final Bitmap bitmap;
	
	SetCropBitmapRunnable(CropImage cropImage, Bitmap bitmap) {
		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		cropImage.applyBitmap(bitmap);
	}
}
