package com.baidu.browser.webkit;

/**
 * Page lifecycle hooks with empty defaults. WebJsMessageHandler calls them on its Handler thread.
 */
public class WebViewEventListener {
    public void onPageStarted(BdWebView view) {
        
    }
    
    public void onLoadProgress(BdWebView view, int progress) {
        
    }
    
    public void onPageUrlChanged(BdWebView view, String url) {
        
    }
    
    public void onPageFinished(BdWebView view) {
        
    }
    
    public void onPageClosed(BdWebView view) {
        
    }
}
