package com.baidu.browser.webkit;

import android.webkit.WebView;

/**
 * Engine-neutral handle of one platform WebView, handed to the browser's callbacks.
 */
public class BdWebView {
    private WebView webView;

    public BdWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Identity test, used by the wrapper caches to decide whether this handle can be reused.
     */
    public boolean isSameWebView(WebView view) {
        return webView == view;
    }
}
