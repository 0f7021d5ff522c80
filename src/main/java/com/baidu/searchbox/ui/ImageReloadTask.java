/*
 * Runnable that asks a NetImageView to reload its image unless the view has been released.
 */
package com.baidu.searchbox.ui;

class ImageReloadTask implements Runnable {
  final NetImageView imageView;

  ImageReloadTask(NetImageView image) {
    imageView = image;
  }

  @Override
  public void run() {
    if (!imageView.released) {
      imageView.reloadImage();
    }
  }
}
