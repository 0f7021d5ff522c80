package com.baidu.browser.webkit;

/**
 * Receives the downloads a page starts. The default ignores them.
 */
public class BdDownloadListener {
    public BdDownloadListener() {
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
