/*
 * Adapts the platform DownloadListener to the browser's own BdDownloadListener. Every download
 * start is forwarded with all five arguments unchanged to the delegate given at construction.
 */
package com.baidu.browser.webkit.zeus;

import android.webkit.DownloadListener;

import com.baidu.browser.webkit.BdDownloadListener;

public class BdDownloadListenerAdapter implements DownloadListener {

    private BdDownloadListener delegate;

    public BdDownloadListenerAdapter(BdDownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        delegate.onDownloadStart(url, userAgent,
                contentDisposition, mimetype, contentLength);
    }

}
