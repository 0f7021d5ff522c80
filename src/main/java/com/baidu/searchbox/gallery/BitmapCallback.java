/*
 * Callback that receives a bitmap once it has been loaded.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
