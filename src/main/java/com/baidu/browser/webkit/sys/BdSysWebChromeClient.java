/*
 * Implements the platform WebChromeClient by translating each callback for the browser's own
 * client. Each override turns platform arguments into browser types with the wrapper's obtain
 * methods, then calls the method of the same name on the wrapper and returns its result to the
 * platform unchanged. File chooser requests from every platform entry point funnel into one
 * three-argument path. onShowFileChooser adapts its Uri-array callback to the single-Uri callback
 * that this path expects.
 */
package com.baidu.browser.webkit.sys;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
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
import com.baidu.browser.webkit.BdNoProGuard;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.CustomViewCallbackWrapper;
import com.baidu.browser.webkit.GeolocationCallbackWrapper;
import com.baidu.browser.webkit.JsPromptResultWrapper;
import com.baidu.browser.webkit.JsResultWrapper;
import com.baidu.browser.webkit.QuotaUpdaterWrapper;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webkit.WebChromeClientWrapper;

public class BdSysWebChromeClient extends WebChromeClient implements BdNoProGuard {
    /**
     * Every callback goes through this object, so it must not be null.
     */
    private WebChromeClientWrapper mWebChromeClient;

    public BdSysWebChromeClient(WebChromeClientWrapper wrapper) {
        mWebChromeClient = wrapper;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback cb) {
        // The visited-history callback is wrapped before the wrapper is asked to fill it.
        ValueCallbackWrapper callback = mWebChromeClient.obtainValueCallback(cb);
        mWebChromeClient.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        BdWebView webview = mWebChromeClient.obtainWebView(window);
        mWebChromeClient.onCloseWindow(webview);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The wrapper's return value goes straight back to the platform, telling it whether the
        // message was handled.
        BdConsoleMessage message = mWebChromeClient.obtainConsoleMessage(consoleMessage);
        return mWebChromeClient.onConsoleMessage(message);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Only the view is wrapped; resultMsg is passed through raw for the wrapper to complete.
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        return mWebChromeClient.onCreateWindow(webview, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The same wrapping is used for the app-cache limit below, so both quota paths answer
        // through QuotaUpdaterWrapper.
        QuotaUpdaterWrapper updater = mWebChromeClient.obtainQuotaUpdater(quotaUpdater);
        mWebChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, updater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mWebChromeClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback cb) {
        // The prompt is answered later through the wrapped callback's invoke.
        GeolocationCallbackWrapper callback = mWebChromeClient.obtainGeolocationCallback(cb);
        mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        // Alert, before-unload and confirm share obtainJsResult; prompt uses a separate result
        // wrapper because it also carries a text value.
        JsResultWrapper js = mWebChromeClient.obtainJsResult(result);
        return mWebChromeClient.onJsAlert(webview, url, message, js);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        JsResultWrapper js = mWebChromeClient.obtainJsResult(result);
        return mWebChromeClient.onJsBeforeUnload(webview, url, message, js);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        JsResultWrapper js = mWebChromeClient.obtainJsResult(result);
        return mWebChromeClient.onJsConfirm(webview, url, message, js);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        JsPromptResultWrapper js = mWebChromeClient.obtainJsPromptResult(result);
        return mWebChromeClient.onJsPrompt(webview, url, message, defaultValue, js);
    }

    @Override
    public boolean onJsTimeout() {
        // The wrapper's answer is returned as is.
        return mWebChromeClient.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        mWebChromeClient.onProgressChanged(webview, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        QuotaUpdaterWrapper updater = mWebChromeClient.obtainQuotaUpdater(quotaUpdater);
        mWebChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, updater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        mWebChromeClient.onReceivedIcon(webview, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        mWebChromeClient.onReceivedTitle(webview, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        mWebChromeClient.onReceivedTouchIconUrl(webview, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        BdWebView webview = mWebChromeClient.obtainWebView(view);
        mWebChromeClient.onRequestFocus(webview);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback cb) {
        CustomViewCallbackWrapper callback = mWebChromeClient.obtainCustomViewCallback(cb);
        // The three-argument form forwards requestedOrientation to the wrapper's onShowCustomView.
        mWebChromeClient.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback cb) {
        CustomViewCallbackWrapper callback = mWebChromeClient.obtainCustomViewCallback(cb);
        // The two-argument form goes to onShowCustomViewDefault instead, so the wrapper can tell
        // which platform overload was used.
        mWebChromeClient.onShowCustomViewDefault(view, callback);
    }

    public void openFileChooser(ValueCallback cb) {
        ValueCallbackWrapper callback = mWebChromeClient.obtainFileChooserCallback(cb);
        mWebChromeClient.openFileChooser(callback);
    }

    public void openFileChooser(ValueCallback cb, String acceptType) {
        ValueCallbackWrapper callback = mWebChromeClient.obtainFileChooserCallback(cb);
        mWebChromeClient.openFileChooser(callback, acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback cb, String acceptType, String capture) {
        ValueCallbackWrapper callback = mWebChromeClient.obtainFileChooserCallback(cb);
        mWebChromeClient.openFileChooser(callback, acceptType, capture);
    }

    /**
     * The platform's only file chooser hook since API 21. It goes the way of the three-argument
     * openFileChooser, with the picked Uri handed back as a one-element array.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        String[] types = params.getAcceptTypes();
        String acceptType = types == null ? "" : TextUtils.join(",", types);
        // Capture becomes "*" when enabled and "" otherwise. Calling this class's own
        // three-argument method sends the request through the same wrapping as older entry points.
        // Returning true tells the platform the chooser is handled, so filePathCallback must be
        // answered later through FilePathCallback.
        openFileChooser(new FilePathCallback(filePathCallback), acceptType, params.isCaptureEnabled() ? "*" : "");
        return true;
    }

    /**
     * Adapts the single-Uri callback used by openFileChooser to the Uri-array callback that
     * onShowFileChooser receives.
     */
    static final class FilePathCallback implements ValueCallback<Uri> {
        private final ValueCallback<Uri[]> callback;

        FilePathCallback(ValueCallback<Uri[]> callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveValue(Uri value) {
            // A null value is passed on as null, so a cancelled pick still answers the platform; a
            // picked Uri becomes a one-element array.
            callback.onReceiveValue(value == null ? null : new Uri[] {value});
        }
    }



}
