/*
 * Default page-event client with empty callbacks, called by BdWebPoolWebViewClient when registered
 * on the pool view.
 */
package com.baidu.browser.webpool;

import android.graphics.Bitmap;

public class BdWebPoolViewClient {
    public void onPageFinished(BdWebPoolView view, String url) {
    }

    public void onPageStarted(BdWebPoolView view, String url, Bitmap favicon) {
    }

    public void onPoolReset(BdWebPoolView view) {
    }

    public void onReceivedError(BdWebPoolView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Returning false lets the pool's click-link handling or the WebView load the URL.
     */
    public boolean shouldOverrideUrlLoading(BdWebPoolView view, String url) {
        return false;
    }

    public void doUpdateVisitedHistory(BdWebPoolView view, String url, boolean isReload) {
    }
}
