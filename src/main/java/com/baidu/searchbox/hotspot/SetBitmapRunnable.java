package com.baidu.searchbox.hotspot;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * url is the requested URL. The bitmap is used only if the image's tag still equals it, and
 * the tag is then cleared so a repeated result is ignored.
 */
class SetBitmapRunnable implements Runnable {

    final ImageLoadCallback owner;
    final String url;
    final Bitmap bitmap;

    SetBitmapRunnable(ImageLoadCallback owner, String url, Bitmap bitmap) {
        this.owner = owner;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (TextUtils.equals((String) owner.holder.image.getTag(), url)) {
            owner.holder.image.setTag(null);
            owner.holder.image.setImageBitmap(bitmap);
        }
    }
}
