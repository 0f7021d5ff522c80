package com.baidu.browser.webkit;

/**
 * Hooks for the page script's calls (history back, forward and go, link clicks, window close),
 * with empty defaults. WebJsMessageHandler calls them on its Handler thread.
 */
public class WebViewEventListener {
    public void onHistoryBack(BdWebView view) {
        
    }
    
    public void onHistoryGo(BdWebView view, int steps) {
        
    }
    
    public void onLinkClicked(BdWebView view, String url) {
        
    }
    
    public void onHistoryForward(BdWebView view) {
        
    }
    
    public void onWindowClose(BdWebView view) {
        
    }
}
