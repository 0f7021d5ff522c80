/*
 * Receives the outcome of an ImageLoader request, with the tag given to load passed back.
 */
package com.baidu.android.common.loader;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageFailed(String url, Object tag);

    void onImageLoaded(String url, Object tag, Bitmap bitmap);
}
