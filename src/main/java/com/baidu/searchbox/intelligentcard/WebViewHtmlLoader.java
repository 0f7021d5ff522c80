/*
 * Runnable that loads a stored HTML string into a web view as UTF-8 text/html, with no base URL
 * and no history URL.
 */
package com.baidu.searchbox.intelligentcard;

import android.webkit.WebView;

class WebViewHtmlLoader implements Runnable {

    final CardView cardView;

    final WebView webView;
    final String html;

    WebViewHtmlLoader(CardView view, WebView webView, String html) {
        this.cardView = view;
        this.webView = webView;
        this.html = html;
    }

    @Override
    public void run() {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

}
