/*
 * Sets a loaded bitmap on its WebImageView; failures leave the placeholder showing.
 */
package com.baidu.android.common.loader;

import android.graphics.Bitmap;
import android.os.Message;

class ViewImageCallback implements ImageCallback {
    final WebImageView view;

    ViewImageCallback(WebImageView view) {
        this.view = view;
    }

    @Override
    public void onImageLoaded(String url, Object tag, Bitmap bmp) {
        try {
            // A RuntimeException here, such as Android's wrong-thread check when this runs on a
            // pool thread, sends the bitmap to the view's handler instead, tagged with its URL.
            this.view.setImageBitmap(bmp);
        } catch (RuntimeException e) {
            Message msg = this.view.handler.obtainMessage();
            msg.getData().putString("key_image_url", url);
            msg.obj = bmp;
            msg.sendToTarget();
        }
    }

    @Override
    public void onImageFailed(String url, Object tag) {
    }
}
