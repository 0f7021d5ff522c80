package com.baidu.browser.webpool;

import android.webkit.WebView;

import com.baidu.browser.webkit.BdWebView;

/**
 * Handle of a WebView that belongs to one pool view.
 */
class BdWebPoolCustomView extends BdWebView {
    final BdWebPoolView webPoolView;

    BdWebPoolCustomView(BdWebPoolView webPoolView, WebView webView) {
        super(webView);
        this.webPoolView = webPoolView;
    }
}
