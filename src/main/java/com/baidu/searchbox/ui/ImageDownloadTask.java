/*
 * Background job for a NetImageView: it waits the view's load delay, stops if the requested URL
 * changed meanwhile, then fetches the image bytes and applies them, reporting failure through
 * onLoadFailed.
 */
package com.baidu.searchbox.ui;

import android.text.TextUtils;

class ImageDownloadTask implements Runnable {
  final NetImageView imageView;

  ImageDownloadTask(NetImageView image) {
    imageView = image;
  }

  @Override
  public void run() {
    if (imageView.loadDelay > 0L) {
      try {
        Thread.sleep(imageView.loadDelay);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    // A newer request that replaced the URL during the delay makes this task quit, so an old image
    // is never applied.
    if (!TextUtils.equals(imageView.loadingUrl,
        imageView.imageUrl)) {
      return;
    }

    String url = imageView.imageUrl;
    byte[] imgData = imageView.fetchImageData(url);
    boolean success = imgData != null
        && imageView.applyImageData(url, imgData);

    // A null fetch result and applyImageData returning false both count as failure.
    if (!success) {
      imageView.loadingUrl = null;
      imageView.onLoadFailed();
    }
  }
}
