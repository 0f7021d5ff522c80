/*
 * Runnable that puts a bitmap and the view's stored background on a NetImageView and redraws it,
 * doing nothing once the view is marked released.
 */
package com.baidu.searchbox.ui;

import android.graphics.Bitmap;

class ImageBitmapSetter implements Runnable {
  final Bitmap bitmap;
  final NetImageView imageView;

  ImageBitmapSetter(NetImageView image, Bitmap bitmap) {
    imageView = image;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    if (!imageView.released) {
      imageView.setImageBitmap(bitmap);
      imageView.setBackgroundDrawable(imageView.imageBackground);
      imageView.invalidate();
    }
  }
}
