/*
 * Connects platform WebView callbacks to one place that browser code can override. The constructor
 * picks a Zeus adapter or a system WebViewClient from the manager's flag, and that client hands
 * each callback back here. The obtain methods turn raw platform objects into Bd wrappers, reusing
 * the last wrapper of each kind while it still wraps the same object. The callback methods are
 * defaults. Most do nothing, form resubmission declines to resend, and SSL errors and HTTP auth
 * requests are cancelled.
 */
package com.baidu.browser.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.baidu.browser.webkit.sys.SysWebViewClient;
import com.baidu.browser.webkit.zeus.BdWebViewClientAdapter;

import java.lang.ref.SoftReference;

public class BdWebViewBridge {

    /**
     * Each of the four soft-reference fields holds only the most recent wrapper of its kind. If
     * memory runs low the wrapper may be collected, get() then returns null, and the matching
     * obtain method builds a new one.
     */
    private SoftReference cachedWebView;
    private SoftReference cachedSslError;
    private SoftReference cachedSslErrorHandler;
    private SoftReference cachedHttpAuthHandler;
    /**
     * The constructor sets exactly one of zeusClient and sysClient and leaves the other null;
     * getClient, equals and hashCode depend on that.
     */
    private BdWebViewClientAdapter zeusClient;
    private SysWebViewClient sysClient;


    public BdWebViewBridge() {
        // The engine is chosen once, when the bridge is built; changing the flag later does not
        // switch an existing bridge.
        if (BdWebViewManager.getInstance().isZeusEnabled()) {
            zeusClient = new BdWebViewClientAdapter(this);
        } else {
            sysClient = new SysWebViewClient(this);
        }
    }

    // Reuses the last wrapper while it still wraps the same platform view
    public BdWebView obtainWebView(WebView webview) {
        BdWebView bdWebView = null;
        if (cachedWebView != null) {
            bdWebView = (BdWebView) cachedWebView.get();
        }

        // For example, the first call builds and caches a wrapper, a second call with the same
        // view returns it, and a call with another view replaces it. With one slot, alternating
        // between two views builds a new wrapper on each call.
        if (bdWebView == null || bdWebView.isSameWebView(webview) == false) {
            bdWebView = new BdWebView(webview);
            cachedWebView = new SoftReference(bdWebView);
        }

        return bdWebView;
    }

    public BdSslError obtainSslError(SslError sslError) {
        BdSslError sslErr = null;
        if (cachedSslError != null) {
            sslErr = (BdSslError) cachedSslError.get();
        }

        // Reuse depends on isSameError matching the incoming SslError; a different error replaces
        // the cached wrapper.
        if (sslErr == null || sslErr.isSameError(sslError) == false) {
            sslErr = new BdSslError(sslError);
            cachedSslError = new SoftReference(sslErr);
        }

        return sslErr;
    }

    public BdSslErrorHandler obtainSslErrorHandler(SslErrorHandler h) {
        BdSslErrorHandler handler = null;
        if (cachedSslErrorHandler != null) {
            handler = (BdSslErrorHandler) cachedSslErrorHandler.get();
        }

        // Same single-slot cache as obtainWebView, matched by isSameHandler against the platform
        // handler.
        if (handler == null || handler.isSameHandler(h) == false) {
            handler = new BdSslErrorHandler(h);
            cachedSslErrorHandler = new SoftReference(handler);
        }

        return handler;
    }

    public HttpAuthHandlerWrapper obtainHttpAuthHandler(HttpAuthHandler h) {
        HttpAuthHandlerWrapper handler = null;
        if (cachedHttpAuthHandler != null) {
            handler = (HttpAuthHandlerWrapper) cachedHttpAuthHandler.get();
        }

        // SysWebViewClient calls this for each HTTP auth request, so a new platform handler always
        // gets a new wrapper.
        if (handler == null || handler.isSameHandler(h) == false) {
            handler = new HttpAuthHandlerWrapper(h);
            cachedHttpAuthHandler = new SoftReference(handler);
        }

        return handler;
    }

    // Returns whichever platform client (Zeus or system) is in use
    public Object getClient() {
        Object client = null;
        if (zeusClient != null) {
            client = zeusClient;
        } else {
            client = sysClient;
        }
        return client;
    }

    /**
     * Stays null until setJsEngine is called; SysWebViewClient checks for null before using it.
     */
    private BdWebJsEngine jsEngine;

    public void setJsEngine(BdWebJsEngine jsEngine) {
        this.jsEngine = jsEngine;
    }

    public void onScaleChanged(BdWebView view, float oldScale, float newScale) {

    }

    public void onReceivedError(BdWebView view, int errorCode, String description, String failingUrl) {

    }

    public void onFormResubmission(BdWebView view, Message dontResend, Message resend) {
        // The default declines resubmission by sending the dontResend message; resend is never
        // sent here.
        dontResend.sendToTarget();
    }

    public void onReceivedSslError(BdWebView view, BdSslErrorHandler handler, BdSslError error) {
        // By default any certificate error cancels the load.
        handler.cancel();
    }

    public void onReceivedHttpAuthRequest(BdWebView view, HttpAuthHandlerWrapper handler, String host, String realm) {
        // By default every credential request is declined.
        handler.cancelAuth();
    }

    public void onPageStarted(BdWebView view, String url, Bitmap favicon) {

    }

    public void onUpdateVisitedHistory(BdWebView view, String url, boolean isReload) {

    }

    public boolean shouldOverrideKeyEvent(BdWebView view, KeyEvent event) {
        // False lets the WebView handle the key itself.
        return false;
    }

    public boolean shouldOverrideUrlLoading(BdWebView view, String url) {
        // False lets the WebView load the URL itself.
        return false;
    }


    public BdWebJsEngine getJsEngine() {
        return jsEngine;
    }


    public void onUnhandledKeyEvent(BdWebView view, KeyEvent event) {

    }

    public void onPageFinished(BdWebView view, String url) {

    }

    public void onLoadResource(BdWebView view, String url) {

    }


    /**
     * Two bridges are equal only when they hold the very same client object, compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o instanceof BdWebViewBridge) {
            BdWebViewBridge oBridge = (BdWebViewBridge) o;
            if (this.getClient() == oBridge.getClient()) {
                equal = true;
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same client that equals compares, so equal bridges give equal hash codes.
        return zeusClient != null ? zeusClient.hashCode() : sysClient.hashCode();
    }
}
