/*
 * Maps navigation events from a pooled BdWebView onto BdWebPoolView history calls, and stores
 * clicked links with setClickLink so BdWebPoolWebViewClient.shouldOverrideUrlLoading can reroute
 * them.
 */
package com.baidu.browser.webpool;

import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.WebViewEventListener;

class WebPoolNavigationListener extends WebViewEventListener {
    final BdWebPoolView webPoolView;

    WebPoolNavigationListener(BdWebPoolView webPoolView) {
        this.webPoolView = webPoolView;
    }

    @Override
    public void onHistoryBack(BdWebView view) {
        this.webPoolView.goBack();
    }

    /**
     * Window close requests are ignored.
     */
    @Override
    public void onWindowClose(BdWebView view) {
    }

    @Override
    public void onHistoryForward(BdWebView view) {
        this.webPoolView.goForward();
    }

    @Override
    public void onHistoryGo(BdWebView view, int direction) {
        // Only the sign counts: -3 and -1 both go back one step, and 0 does nothing.
        if(direction < 0) {
            this.webPoolView.goBack();
        }
        else if(direction > 0) {
            this.webPoolView.goForward();
        }
    }

    @Override
    public void onLinkClicked(BdWebView view, String url) {
        this.webPoolView.setClickLink(view, url);
    }
}
