/*
 * Names each pool thread with a running number kept on the ImageLoader; for example, the first two
 * threads get suffixes 0 and 1.
 */
package com.baidu.android.common.loader;

import com.baidu.searchbox.util.IoUtils;

import java.util.concurrent.ThreadFactory;

class ImageThreadFactory implements ThreadFactory {
    final ImageLoader loader;

    ImageThreadFactory(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = IoUtils.newThread(r, "ImageLoader pool thread" + this.loader.threadCount);
        this.loader.threadCount++;
        return thread;
    }
}
