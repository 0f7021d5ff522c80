/*
 * Handles download requests from the window's web view. Video links are offered to the video
 * handler first; everything else goes to the frame view's download flow.
 */
package com.baidu.browser.framework;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.webkit.BdDownloadListener;

class WindowDownloadListener extends BdDownloadListener {
    final BdWindow window;

    public WindowDownloadListener(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        BdLog.info(url);
        // When the video handler returns true, the download is not started at all.
        if (this.window.videoHandler.openVideoOnDownloadStart(url, contentDisposition, mimetype)) {
            BdLog.info(url + " is a video, directly open it.");
        } else {
            this.window.frameView.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
