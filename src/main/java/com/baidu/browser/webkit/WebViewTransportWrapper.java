package com.baidu.browser.webkit;

import android.webkit.WebView;

/**
 * Carries the transport of a popup request: the window that opens it hands its own WebView back
 * through setWebView, and the request message is then sent.
 */
public class WebViewTransportWrapper {
    private BdWebView opener;
    private WebView.WebViewTransport transport;

    public WebViewTransportWrapper(BdWebView opener, WebView.WebViewTransport transport) {
        this.opener = opener;
        this.transport = transport;
    }

    public void setWebView(WebView webView) {
        transport.setWebView(webView);
    }
}
