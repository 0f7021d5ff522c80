package com.baidu.browser.webpool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.browser.webkit.BdDownloadListener;
import com.baidu.browser.webkit.BdWebJsEngine;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.CustomViewCallbackWrapper;
import com.baidu.browser.webkit.sys.SysDownloadListener;
import com.baidu.searchbox.database.VisitedSiteEntry;
import com.baidu.searchbox_zte.R;

/**
 * The page area of one browser window: a platform WebView with the pool's clients installed. Page
 * and chrome events reach mWebPoolViewClient and mWebPoolChromeClient through
 * BdWebPoolWebViewClient and BdWebPoolChromeCallback.
 */
public class BdWebPoolView extends FrameLayout {
    BdWebPoolChromeClient mWebPoolChromeClient;
    BdWebPoolViewClient mWebPoolViewClient;
    /** 0 after a page start, 1 after its history entry, 2 once it shows. */
    int mShowState;
    final VisitedSiteEntry mVisitedSite = new VisitedSiteEntry();

    private final WebView webView;
    private final BdWebPoolWebViewClient viewClientBridge;
    private final BdWebPoolChromeCallback chromeCallback;
    private final BdWebJsEngine jsEngine;

    private String clickLink;
    private View customView;
    private CustomViewCallbackWrapper customViewCallback;

    public BdWebPoolView(Context context) {
        super(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        viewClientBridge = new BdWebPoolWebViewClient(this);
        chromeCallback = new BdWebPoolChromeCallback(this);
        webView.setWebViewClient((WebViewClient) viewClientBridge.getClient());
        webView.setWebChromeClient((WebChromeClient) chromeCallback.getTarget());
        jsEngine = new BdWebJsEngine(webView, new WebPoolNavigationListener(this));
        viewClientBridge.setJsEngine(jsEngine);

        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWebPoolViewClient(BdWebPoolViewClient client) {
        mWebPoolViewClient = client;
    }

    public void setWebPoolChromeClient(BdWebPoolChromeClient client) {
        mWebPoolChromeClient = client;
    }

    public void setDownloadListener(BdDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : new SysDownloadListener(listener));
    }

    public WebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * A javascript: URL runs in the page and leaves the page and its URL as they are.
     */
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Loads a URL the pool took over from the page (a clicked link). The extras tell how it was
     * reached; a single WebView loads it the same way.
     */
    public void loadUrl(String url, Bundle extras) {
        loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        hideCustomView();
        chromeCallback.onDestroy();
        removeView(webView);
        webView.destroy();
    }

    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    public void restoreState(Bundle inState) {
        webView.restoreState(inState);
    }

    public String getClickLink(BdWebView view) {
        return clickLink;
    }

    public void setClickLink(BdWebView view, String url) {
        clickLink = url;
    }

    public boolean isValidClickLink(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    void setShowState(int showState) {
        mShowState = showState;
    }

    void setCurWebViewNotify(BdWebView view) {
        // One WebView only: it is always the current one.
    }

    void setErrorCode(int code) {
        setTag(R.id.webcontent_error_code, code);
    }

    void hideErrorPage() {
        // The WebView shows its own error page, so there is none to hide.
    }

    void hideMaskView() {
        // One WebView never needs a mask over the page while another one loads.
    }

    /**
     * Adds the error bit (32) to a mask while a load error is recorded on the view.
     */
    int changeStateMaskByErrorCode(BdWebPoolView view, int mask) {
        Object tag = view.getTag(R.id.webcontent_error_code);
        if (tag instanceof Integer && ((Integer) tag).intValue() != 0) {
            return mask | 32;
        }
        return mask;
    }

    /**
     * State masks: 1 started, 2 progress, 4 finished, 8 title, 16 first show, 32 error. The
     * window's clients have had the events already, and the one WebView draws its own states, so
     * nothing is left to update here.
     */
    void onStateChanged(int mask, Object value) {
    }

    void showCustomView(View view, int requestedOrientation, CustomViewCallbackWrapper callback) {
        if (customView != null) {
            callback.hideCustomView();
            return;
        }
        customView = view;
        customViewCallback = callback;
        webView.setVisibility(View.GONE);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void hideCustomView() {
        if (customView == null) {
            return;
        }
        removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        CustomViewCallbackWrapper callback = customViewCallback;
        customViewCallback = null;
        callback.hideCustomView();
    }
}
