/*
 * Bridges the platform WebChromeClient callbacks to a WebChromeClientWrapper, so the rest of the
 * browser sees its own types instead of android.webkit ones. Each override first asks the wrapper
 * to convert platform arguments such as WebView, JsResult, QuotaUpdater or a callback through the
 * matching obtain method. It then calls the wrapper's handler with the converted values and
 * returns the wrapper's answer where the platform expects one. Plain values and other platform
 * objects, such as Message and View, pass through unchanged. The wrapper thus acts as both factory
 * for converted objects and handler of events, and it is the only state the adapter holds.
 */
package com.baidu.browser.webkit.zeus;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.baidu.browser.webkit.BdConsoleMessage;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.CustomViewCallbackWrapper;
import com.baidu.browser.webkit.GeolocationCallbackWrapper;
import com.baidu.browser.webkit.JsPromptResultWrapper;
import com.baidu.browser.webkit.JsResultWrapper;
import com.baidu.browser.webkit.QuotaUpdaterWrapper;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webkit.WebChromeClientWrapper;

public class BdWebChromeClientAdapter extends WebChromeClient {
    
    /**
     * Both converts arguments and handles every forwarded callback. It is assigned only by the
     * constructor, so a null delegate is accepted there and fails only on the first callback.
     */
    private WebChromeClientWrapper delegate;

    public BdWebChromeClientAdapter(WebChromeClientWrapper delegate) {
        this.delegate = delegate;
    }
    
    /**
     * Value-returning callbacks without platform arguments just hand back whatever the wrapper
     * returns.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback callback) {
        // The platform ValueCallback is wrapped before forwarding, so the handler receives the
        // wrapper's callback type rather than the platform one.
        ValueCallbackWrapper bdCallback = delegate.obtainValueCallback(callback);
        delegate.getVisitedHistory(bdCallback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        BdWebView bdWebview = delegate.obtainWebView(window);
        delegate.onCloseWindow(bdWebview);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The wrapper's boolean goes back to the platform as is; per the platform contract, true
        // marks the console message as handled.
        BdConsoleMessage bdConsoleMessage = delegate.obtainConsoleMessage(
                consoleMessage);
        return delegate.onConsoleMessage(bdConsoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        // Only the opener view is converted; resultMsg is forwarded as the raw platform Message.
        BdWebView bdWebview = delegate.obtainWebView(view);
        return delegate.onCreateWindow(bdWebview, isDialog, isUserGesture,
                resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long quota, long estimatedDatabaseSize, long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // The quota updater is wrapped so the handler answers through the wrapper type; all size
        // arguments pass through as longs without change.
        QuotaUpdaterWrapper bdQuotaUpdater = 
                delegate.obtainQuotaUpdater(quotaUpdater);
        delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, 
                totalQuota, bdQuotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Has nothing to convert, so it is a plain pass-through; it pairs with
        // onGeolocationPermissionsShowPrompt to dismiss a pending prompt.
        delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        // The geolocation callback is wrapped, so the handler answers for origin through the
        // wrapper type rather than the platform callback.
        GeolocationCallbackWrapper bdGeolocationCallback = 
                delegate.obtainGeolocationCallback(callback);
        delegate.onGeolocationPermissionsShowPrompt(origin, bdGeolocationCallback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {
        // Both the view and the JsResult are converted before the call. The returned boolean tells
        // the platform whether the handler took over the dialog, in which case the platform
        // expects the result to be confirmed or cancelled.
        BdWebView bdWebview = delegate.obtainWebView(view);
        JsResultWrapper bdJsResult = delegate.obtainJsResult(result);
        return delegate.onJsAlert(bdWebview, url, message, bdJsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
            JsResult result) {
        // Same conversion as onJsAlert; the platform uses the outcome of a before-unload dialog to
        // decide whether the page may be left.
        BdWebView bdWebview = delegate.obtainWebView(view);
        JsResultWrapper bdJsResult = delegate.obtainJsResult(result);
        return delegate.onJsBeforeUnload(bdWebview, url, message, bdJsResult);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            JsResult result) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        JsResultWrapper bdJsResult = delegate.obtainJsResult(result);
        return delegate.onJsConfirm(bdWebview, url, message, bdJsResult);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        // A separate obtain method is used because JsPromptResult, unlike JsResult, carries the
        // prompt's reply; defaultValue passes through unchanged.
        JsPromptResultWrapper bdJsPromptResult = 
                delegate.obtainJsPromptResult(result);
        return delegate.onJsPrompt(bdWebview, url, message, 
                defaultValue, bdJsPromptResult);
    }

    @Override
    public boolean onJsTimeout() {
        return delegate.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is forwarded unchanged; the platform reports it as a percentage from 0 to
        // 100.
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onProgressChanged(bdWebview, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // Shares obtainQuotaUpdater with the database-quota callback, so one wrapper type serves
        // both storage limits.
        QuotaUpdaterWrapper bdQuotaUpdater = 
                delegate.obtainQuotaUpdater(quotaUpdater);
        delegate.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, bdQuotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onReceivedIcon(bdWebview, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onReceivedTitle(bdWebview, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
            boolean precomposed) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onReceivedTouchIconUrl(bdWebview, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        BdWebView bdWebview = delegate.obtainWebView(view);
        delegate.onRequestFocus(bdWebview);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The full-screen View is forwarded unchanged, while only its callback is wrapped. The
        // call goes to the wrapper's onShowCustomViewDefault.
        CustomViewCallbackWrapper bdCustomViewCallback = 
                delegate.obtainCustomViewCallback(callback);
        delegate.onShowCustomViewDefault(view, bdCustomViewCallback);
    }

}
