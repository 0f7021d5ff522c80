/*
 * Forwards each platform download start to the browser's download listener, with all five
 * arguments unchanged.
 */
package com.baidu.browser.webkit.sys;

import android.webkit.DownloadListener;

import com.baidu.browser.webkit.BdDownloadListener;

public class SysDownloadListener implements DownloadListener {
    private BdDownloadListener callback;

    public SysDownloadListener(BdDownloadListener callback) {
        this.callback = callback;
    }


    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
