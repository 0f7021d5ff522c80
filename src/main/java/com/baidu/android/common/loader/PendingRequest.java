/*
 * One waiting caller of a URL download: the callback to answer and the tag to pass back.
 */
package com.baidu.android.common.loader;

class PendingRequest {
    ImageCallback callback;
    Object tag;
    final ImageLoader loader;

    PendingRequest(ImageLoader loader, ImageCallback cb, Object tag) {
        this.loader = loader;
        this.callback = cb;
        this.tag = tag;
    }
}
