/*
 * Applies a bitmap posted in a Message to its WebImageView on the thread that created the handler.
 * A view reused for another URL ignores late results, because the bitmap is set only while the
 * view's url still equals key_image_url.
 */
package com.baidu.android.common.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ImageViewHandler extends Handler {
    final WebImageView view;

    ImageViewHandler(WebImageView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        String imgUrl = msg.getData().getString("key_image_url");
        if (!TextUtils.isEmpty(this.view.url) && this.view.url.equals(imgUrl)) {
            this.view.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
