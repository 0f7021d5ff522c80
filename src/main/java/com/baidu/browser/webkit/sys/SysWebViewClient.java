/*
 * Receives system WebView callbacks for one BdWebViewBridge and forwards them to it. For each
 * callback it wraps the platform view, and any handler or error, with the bridge's obtain methods,
 * then calls the bridge method of the same name. Boolean answers from the bridge go back to the
 * platform unchanged. Page start, page finish and URL override decisions first reload the JS
 * client script when the bridge has a JS engine. Error codes are mapped to a fixed set before they
 * reach the bridge.
 */
package com.baidu.browser.webkit.sys;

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
import com.baidu.browser.webkit.BdWebJsEngine;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewBridge;
import com.baidu.browser.webkit.HttpAuthHandlerWrapper;

public class SysWebViewClient extends WebViewClient {
    /**
     * Set once, by the bridge that builds this client; every callback goes through its obtain
     * methods and defaults.
     */
    private BdWebViewBridge bridge;

    public SysWebViewClient(BdWebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onUpdateVisitedHistory(webview, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        BdWebView webview = bridge.obtainWebView(view);
        // With the bridge's default, the form is not resubmitted.
        bridge.onFormResubmission(webview, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onLoadResource(webview, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script is loaded before the bridge hears of the finish; with no engine set, the step
        // is skipped.
        BdWebJsEngine jsengine = bridge.getJsEngine();
        if(jsengine != null) {
            jsengine.loadWebJsClientScript();
        }
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onPageFinished(webview, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Same script load as onPageFinished, done before the bridge is told the page started.
        BdWebJsEngine jsengine = bridge.getJsEngine();
        if(jsengine != null) {
            jsengine.loadWebJsClientScript();
        }
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onPageStarted(webview, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        BdWebView webview = bridge.obtainWebView(view);
        // Each listed constant is passed through unchanged. Any other code, such as
        // ERROR_UNSAFE_RESOURCE, reaches the bridge as ERROR_UNKNOWN, so the bridge only ever sees
        // this set.
        switch(errorCode) {
            case ERROR_AUTHENTICATION:
                bridge.onReceivedError(webview, WebViewClient.ERROR_AUTHENTICATION, description, failingUrl);
                break;
            case ERROR_BAD_URL:
                bridge.onReceivedError(webview, WebViewClient.ERROR_BAD_URL, description, failingUrl);
                break;
            case ERROR_CONNECT:
                bridge.onReceivedError(webview, WebViewClient.ERROR_CONNECT, description, failingUrl);
                break;
            case ERROR_FAILED_SSL_HANDSHAKE:
                bridge.onReceivedError(webview, WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, description, failingUrl);
                break;
            case ERROR_FILE:
                bridge.onReceivedError(webview, WebViewClient.ERROR_FILE, description, failingUrl);
                break;
            case ERROR_FILE_NOT_FOUND:
                bridge.onReceivedError(webview, WebViewClient.ERROR_FILE_NOT_FOUND, description, failingUrl);
                break;
            case ERROR_HOST_LOOKUP:
                bridge.onReceivedError(webview, WebViewClient.ERROR_HOST_LOOKUP, description, failingUrl);
                break;
            case ERROR_IO:
                bridge.onReceivedError(webview, WebViewClient.ERROR_IO, description, failingUrl);
                break;
            case ERROR_PROXY_AUTHENTICATION:
                bridge.onReceivedError(webview, WebViewClient.ERROR_PROXY_AUTHENTICATION, description, failingUrl);
                break;
            case ERROR_REDIRECT_LOOP:
                bridge.onReceivedError(webview, WebViewClient.ERROR_REDIRECT_LOOP, description, failingUrl);
                break;
            case ERROR_TIMEOUT:
                bridge.onReceivedError(webview, WebViewClient.ERROR_TIMEOUT, description, failingUrl);
                break;
            case ERROR_TOO_MANY_REQUESTS:
                bridge.onReceivedError(webview, WebViewClient.ERROR_TOO_MANY_REQUESTS, description, failingUrl);
                break;
            case ERROR_UNKNOWN:
                bridge.onReceivedError(webview, WebViewClient.ERROR_UNKNOWN, description, failingUrl);
                break;
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
                bridge.onReceivedError(webview, WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME, description, failingUrl);
                break;
            case ERROR_UNSUPPORTED_SCHEME:
                bridge.onReceivedError(webview, WebViewClient.ERROR_UNSUPPORTED_SCHEME, description, failingUrl);
                break;
            default:
                bridge.onReceivedError(webview, ERROR_UNKNOWN, description, failingUrl);
                break;
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        BdWebView webview = bridge.obtainWebView(view);
        // The auth handler reuses the cached wrapper only when it is the same platform handler;
        // with the bridge's default, the request is cancelled.
        HttpAuthHandlerWrapper httpHandler = bridge.obtainHttpAuthHandler(handler);
        bridge.onReceivedHttpAuthRequest(webview, httpHandler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        BdWebView webview = bridge.obtainWebView(view);
        // The handler and the error are wrapped separately, each through its own single-slot
        // cache, before the bridge decides; by default it cancels.
        BdSslErrorHandler sslErrorHandler = bridge.obtainSslErrorHandler(handler);
        BdSslError sslError = bridge.obtainSslError(error);
        bridge.onReceivedSslError(webview, sslErrorHandler, sslError);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onScaleChanged(webview, oldScale, newScale);
    }


    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        BdWebView webview = bridge.obtainWebView(view);
        bridge.onUnhandledKeyEvent(webview, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        BdWebView webview = bridge.obtainWebView(view);
        // True tells the WebView the bridge consumed the key; the default false leaves it to the
        // WebView.
        return bridge.shouldOverrideKeyEvent(webview, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The script is loaded before the override decision, so it is loaded even for URLs the
        // bridge ends up taking over.
        BdWebJsEngine jsengine = bridge.getJsEngine();
        if(jsengine != null) {
            jsengine.loadWebJsClientScript();
        }

        BdWebView webview = bridge.obtainWebView(view);
        return bridge.shouldOverrideUrlLoading(webview, url);
    }
}
