/*
 * Turns browser chrome events from a pooled BdWebView into calls on the owning BdWebPoolView and
 * its optional BdWebPoolChromeClient. Most callbacks forward only when mWebPoolChromeClient is
 * set. Progress and title events also update show state, error code and the mask view, and pass a
 * state mask to onStateChanged. Icon and title events write the current URL plus icon or title
 * into the pool view's shared mVisitedSite record and hand it to VisitedSiteControl.recordVisit.
 * obtainWebView caches one BdWebPoolCustomView wrapper behind a soft reference, and the video
 * loading view is inflated once and reused.
 */
package com.baidu.browser.webpool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;

import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.CustomViewCallbackWrapper;
import com.baidu.browser.webkit.GeolocationCallbackWrapper;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webkit.WebChromeClientWrapper;
import com.baidu.browser.webkit.WebViewTransportWrapper;
import com.baidu.searchbox.database.VisitedSiteControl;
import com.baidu.searchbox_zte.R;

import java.lang.ref.SoftReference;
import java.util.Objects;

class BdWebPoolChromeCallback extends WebChromeClientWrapper {
    final BdWebPoolView webPoolView;
    /**
     * Inflated on first request and kept for the life of this callback.
     */
    private View loadingView;
    /**
     * Holds the last wrapper built by obtainWebView; the garbage collector may clear it, and then
     * a new wrapper is built.
     */
    private SoftReference cachedView;

    BdWebPoolChromeCallback(BdWebPoolView webPoolView) {
        this.webPoolView = webPoolView;
    }

    @Override
    public boolean onCreateWindow(BdWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        boolean handled = false;
        if(this.webPoolView.mWebPoolChromeClient != null) {
            // Only reached when a chrome client is set; a view that is null makes requireNonNull
            // throw a NullPointerException.
            WebViewTransport webViewTransport =  (WebViewTransport) resultMsg.obj;
            WebViewTransportWrapper transport = new WebViewTransportWrapper(Objects.requireNonNull(view), webViewTransport);
            handled = this.webPoolView.mWebPoolChromeClient.onCreateWindow(this.webPoolView, isDialog, isUserGesture, resultMsg, transport);
        }

        // Stays false when no chrome client is registered, so no new window is reported as
        // created.
        return handled;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated without a parent on the first call; every later call returns the same View
        // instance.
        if(this.loadingView == null) {
            this.loadingView = LayoutInflater.from(this.webPoolView.getContext())
                .inflate(R.layout.video_loading_progress, null);
        }

        return this.loadingView;
    }

    @Override
    public void onHideCustomView() {
        this.webPoolView.hideCustomView();
    }

    @Override
    public void onProgressChanged(BdWebView view, int newProgress) {
        this.webPoolView.setCurWebViewNotify(view);
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.onProgressChanged(this.webPoolView, newProgress);
            // The mask is 2 by default; when show state is 1 it becomes 18 (2 plus the 16 bit),
            // show state moves to 2 and the error page is hidden, so the 18 mask appears only once
            // per entry into state 1.
            int stateMask = 2;
            if(this.webPoolView.mShowState == 1) {
                stateMask = 18;
                this.webPoolView.setShowState(2);
                this.webPoolView.hideErrorPage();
            }

            // Early progress clears the stored error code, e.g. 5 resets it to 0 while 50 keeps
            // it.
            if(newProgress <= 10) {
                this.webPoolView.setErrorCode(0);
            }

            // onStateChanged also needs a view client, although the progress forward above needs
            // only the chrome client.
            if(this.webPoolView.mWebPoolViewClient != null) {
                this.webPoolView.onStateChanged(stateMask, newProgress);
            }

            // At full progress the mask view is hidden, the same step onPageFinished takes.
            if(newProgress == 100) {
                this.webPoolView.hideMaskView();
            }
        }
    }

    @Override
    public void onReceivedIcon(BdWebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        VisitedSiteControl siteControl = VisitedSiteControl.getInstance(this.webPoolView.getContext());
        // mVisitedSite is shared with the title callback and the web view client, so its URL and
        // icon are overwritten on each call before recording.
        webPoolView.mVisitedSite.setUrl(webPoolView.getUrl());
        webPoolView.mVisitedSite.setIcon(icon);
        siteControl.recordVisit(webPoolView.mVisitedSite);
    }

    @Override
    public void onReceivedTitle(BdWebView view, String title) {
        this.webPoolView.setCurWebViewNotify(view);
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.onReceivedTitle(this.webPoolView, title);
            // The title mask 8 goes through changeStateMaskByErrorCode, so the current error code
            // can alter what onStateChanged gets.
            int stateMask = this.webPoolView.changeStateMaskByErrorCode(this.webPoolView, 8);
            if(this.webPoolView.mWebPoolViewClient != null) {
                this.webPoolView.onStateChanged(stateMask, null);
            }

        }
        // The title is recorded even when no chrome client is registered.
        VisitedSiteControl siteControl = VisitedSiteControl.getInstance(this.webPoolView.getContext());
        webPoolView.mVisitedSite.setUrl(webPoolView.getUrl());
        webPoolView.mVisitedSite.setDescription(title);
        siteControl.recordVisit(webPoolView.mVisitedSite);
    }

    @Override
    public void openFileChooser(ValueCallbackWrapper callback, String acceptType) {
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.openFileChooser(callback, acceptType);
        }
    }

    @Override
    public void openFileChooser(ValueCallbackWrapper callback, String acceptType, String capture) {
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.openFileChooser(callback, acceptType, capture);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationCallbackWrapper callback) {
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Focus requests from the page are ignored.
     */
    @Override
    public void onRequestFocus(BdWebView view) {
    }

    @Override
    public void openFileChooser(ValueCallbackWrapper callback) {
        if(this.webPoolView.mWebPoolChromeClient != null) {
            this.webPoolView.mWebPoolChromeClient.openFileChooser(callback);
        }
    }

    @Override
    public void onDestroy() {
        if(this.webPoolView.mWebPoolChromeClient != null) {
            // Destruction of the web view is reported to the client as a hide request.
            this.webPoolView.mWebPoolChromeClient.onHideRequested();
        }
    }

    @Override
    public BdWebView obtainWebView(WebView webView) {
        BdWebView customView = null;
        if(this.cachedView != null) {
            customView = (BdWebView)this.cachedView.get();
        }

        // Reuse the cached wrapper only while it still wraps the same WebView.
        if(customView == null || !customView.isSameWebView(webView)) {
            // A new wrapper is made when the soft reference was cleared or the cached one wraps a
            // different WebView.
            customView = new BdWebPoolCustomView(this.webPoolView, webView);
            this.cachedView = new SoftReference(customView);
        }

        return customView;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallbackWrapper callback) {
        this.webPoolView.showCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomViewDefault(View view, CustomViewCallbackWrapper callback) {
        Context context = this.webPoolView.getContext();
        // Only an Activity context supplies an orientation; with any other context the custom view
        // is not shown.
        Activity activity = context instanceof Activity ? ((Activity)context) : null;
        if(activity != null) {
            this.onShowCustomView(view, activity.getRequestedOrientation(), callback);
        }
    }
}
