/*
 * Bridges the platform WebViewClient callbacks to a BdWebViewBridge, which both converts platform
 * objects and handles the resulting events. Every override first maps the platform WebView to a
 * BdWebView through obtainWebView and wraps any platform handler or error object the same way. It
 * then calls the bridge with the converted values, returning its answer for the shouldOverride
 * callbacks. Plain values, Bitmaps, KeyEvents and Messages pass through unchanged. Only
 * onReceivedError does more than forward: it limits error codes to a fixed set of WebViewClient
 * constants.
 */
package com.baidu.browser.webkit.zeus;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.browser.webkit.BdSslError;
import com.baidu.browser.webkit.BdSslErrorHandler;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewBridge;
import com.baidu.browser.webkit.HttpAuthHandlerWrapper;

public class BdWebViewClientAdapter extends WebViewClient {

    /**
     * Converter and handler for every forwarded callback, assigned only by the constructor.
     */
    private BdWebViewBridge delegate;

    public BdWebViewClientAdapter(BdWebViewBridge delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        // The platform's doUpdateVisitedHistory reaches the bridge as onUpdateVisitedHistory;
        // isReload is true when the URL is being reloaded rather than newly visited.
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onUpdateVisitedHistory(bdWebview, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        // dontResend and resend stay platform Messages; per the platform contract, the handler
        // sends one of them to choose whether the form is posted again.
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onFormResubmission(bdWebview, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onLoadResource(bdWebview, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onPageFinished(bdWebview, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onPageStarted(bdWebview, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        // Each of the fifteen listed constants is forwarded as itself, so for those codes the
        // switch changes nothing. For example, ERROR_TIMEOUT arrives as ERROR_TIMEOUT, while a
        // code matching none of the cases reaches the bridge as ERROR_UNKNOWN, with the same
        // description and failingUrl.
        switch(errorCode) {
        case ERROR_AUTHENTICATION:
            delegate.onReceivedError(bdWebview, 
                    ERROR_AUTHENTICATION, description, failingUrl);
            break;
        case ERROR_BAD_URL:
            delegate.onReceivedError(bdWebview, 
                    ERROR_BAD_URL, description, failingUrl);
            break;
        case ERROR_CONNECT:
            delegate.onReceivedError(bdWebview, 
                    ERROR_CONNECT, description, failingUrl);
            break;
        case ERROR_FAILED_SSL_HANDSHAKE:
            delegate.onReceivedError(bdWebview, 
                    ERROR_FAILED_SSL_HANDSHAKE, description, failingUrl);
            break;
        case ERROR_FILE:
            delegate.onReceivedError(bdWebview, 
                    ERROR_FILE, description, failingUrl);
            break;
        case ERROR_FILE_NOT_FOUND:
            delegate.onReceivedError(bdWebview, 
                    ERROR_FILE_NOT_FOUND, description, failingUrl);
            break;
        case ERROR_HOST_LOOKUP:
            delegate.onReceivedError(bdWebview, 
                    ERROR_HOST_LOOKUP, description, failingUrl);
            break;
        case ERROR_IO:
            delegate.onReceivedError(bdWebview, 
                    ERROR_IO, description, failingUrl);
            break;
        case ERROR_PROXY_AUTHENTICATION:
            delegate.onReceivedError(bdWebview, 
                    ERROR_PROXY_AUTHENTICATION, description, failingUrl);
            break;
        case ERROR_REDIRECT_LOOP:
            delegate.onReceivedError(bdWebview, 
                    ERROR_REDIRECT_LOOP, description, failingUrl);
            break;
        case ERROR_TIMEOUT:
            delegate.onReceivedError(bdWebview, 
                    ERROR_TIMEOUT, description, failingUrl);
            break;
        case ERROR_TOO_MANY_REQUESTS:
            delegate.onReceivedError(bdWebview, 
                    ERROR_TOO_MANY_REQUESTS, description, failingUrl);
            break;
        case ERROR_UNSUPPORTED_AUTH_SCHEME:
            delegate.onReceivedError(bdWebview, 
                    ERROR_UNSUPPORTED_AUTH_SCHEME, 
                    description, failingUrl);
            break;
        case ERROR_UNSUPPORTED_SCHEME:
            delegate.onReceivedError(bdWebview, 
                    ERROR_UNSUPPORTED_SCHEME, description, failingUrl);
            break;
        case ERROR_UNKNOWN:
            delegate.onReceivedError(bdWebview, 
                    ERROR_UNKNOWN, description, failingUrl);
            break;
        // Unlisted codes are collapsed here, so the bridge only ever sees one of the listed
        // constants; as the last branch it needs no break.
        default:
            delegate.onReceivedError(bdWebview, 
                    ERROR_UNKNOWN, description, failingUrl);
        }   
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        // The auth handler is wrapped so the bridge's handler deals with credentials for host and
        // realm through its own type.
        HttpAuthHandlerWrapper bdHttpAuthHandler = 
                delegate.obtainHttpAuthHandler(handler);
        delegate.onReceivedHttpAuthRequest(bdWebview, bdHttpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        // Both the handler and the SslError are converted before the call, so the bridge's handler
        // sees neither platform type.
        BdSslErrorHandler bdSslErrorHandler = 
                delegate.obtainSslErrorHandler(handler);
        BdSslError bdSslError = delegate.obtainSslError(error);
        delegate.onReceivedSslError(bdWebview, bdSslErrorHandler, bdSslError);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onScaleChanged(bdWebview, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // Receives keys the page did not consume; nothing is returned, so the platform is not told
        // whether the bridge used the event.
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onUnhandledKeyEvent(bdWebview, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returning true tells the platform that the host consumes the key event and the page does
        // not get it.
        BdWebView bdWebview = delegate.obtainWebView(view);
        return delegate.shouldOverrideKeyEvent(bdWebview, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge's answer decides the navigation: true means the host handles url and the
        // WebView does not load it, while false lets the WebView load it.
        BdWebView bdWebview = delegate.obtainWebView(view);
        return delegate.shouldOverrideUrlLoading(bdWebview, url);
    }

}
