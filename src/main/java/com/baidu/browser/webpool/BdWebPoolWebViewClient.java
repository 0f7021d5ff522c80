/*
 * Bridges page-load events from a pooled BdWebView into BdWebPoolView. Show state moves to 0 on
 * page start, to 1 on a history update with a non-null URL, and to 2 on page finish when a view
 * client is set, each with a state mask sent through changeStateMaskByErrorCode to onStateChanged.
 * Errors set the webcontent_error_code tag, which a finished page resets to 0. History updates
 * record a visit through the shared mVisitedSite. URL loading passes through special-scheme
 * handling, the registered view client and then the click link stored by
 * WebPoolNavigationListener.
 */
package com.baidu.browser.webpool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.webkit.BdSslError;
import com.baidu.browser.webkit.BdSslErrorHandler;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewBridge;
import com.baidu.searchbox.database.VisitedSiteControl;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.BaseWebView;
import com.baidu.searchbox.ui.ImageLoadException;
import com.baidu.searchbox_zte.R;

import java.lang.ref.SoftReference;

class BdWebPoolWebViewClient extends BdWebViewBridge {
    final BdWebPoolView webPoolView;

    /**
     * Soft-referenced wrapper reused by obtainWebView while it still wraps the same WebView.
     */
    private SoftReference cachedView;

    BdWebPoolWebViewClient(BdWebPoolView webPoolView) {
        this.webPoolView = webPoolView;
    }

    @Override
    public BdWebView obtainWebView(WebView webView) {
        BdWebView customView = null;
        if(this.cachedView != null) {
            customView = (BdWebView)this.cachedView.get();
        }

        // Reuse the cached wrapper only while it still wraps the same WebView.
        if(customView == null || !customView.isSameWebView(webView)) {
            customView = new BdWebPoolCustomView(this.webPoolView, webView);
            this.cachedView = new SoftReference(customView);
        }

        return customView;
    }

    @Override
    public void onLoadResource(BdWebView view, String url) {
    }

    @Override
    public void onReceivedError(BdWebView view, int errorCode, String description, String failingUrl) {
        BdLog.d(errorCode + ", " + description);
        if(this.webPoolView.mWebPoolViewClient != null) {
            this.webPoolView.mWebPoolViewClient.onReceivedError(this.webPoolView, errorCode, description, failingUrl);
        }

        // The tag is set even with no view client, and onPageFinished resets it to 0.
        this.webPoolView.setTag(R.id.webcontent_error_code, errorCode);
    }

    @Override
    public void onReceivedSslError(BdWebView view, BdSslErrorHandler handler, BdSslError error) {
        BdLog.d("");
        super.onReceivedSslError(view, handler, error);
        // Runs after the default SSL handling, so any shown error page is hidden.
        this.webPoolView.hideErrorPage();
    }

    @Override
    public void onPageFinished(BdWebView view, String url) {
        BdLog.d(url);
        this.webPoolView.hideMaskView();
        this.webPoolView.setCurWebViewNotify(view);
        if(this.webPoolView.mWebPoolViewClient != null) {
            this.webPoolView.mWebPoolViewClient.onPageFinished(this.webPoolView, url);
            // The mask is 4, or 20 (4 plus the 16 bit) when show state is still 0, meaning no
            // history update with a URL came since page start.
            int stateMask = 4;
            if(this.webPoolView.mShowState == 0) {
                stateMask = 20;
            }

            this.webPoolView.setShowState(2);
            stateMask = this.webPoolView.changeStateMaskByErrorCode(this.webPoolView, stateMask);
            this.webPoolView.onStateChanged(stateMask, null);

            // Clears the error tag so a later load starts without the old code.
            this.webPoolView.setTag(R.id.webcontent_error_code, 0);
        }
    }

    @Override
    public void onPageStarted(BdWebView view, String url, Bitmap favicon) {
        BdLog.d(url);
        // Set before the client is notified and regardless of whether one exists.
        this.webPoolView.setShowState(0);
        if(this.webPoolView.mWebPoolViewClient != null) {
            this.webPoolView.mWebPoolViewClient.onPageStarted(this.webPoolView, url, favicon);
            int stateMask = this.webPoolView.changeStateMaskByErrorCode(this.webPoolView, 1);
            this.webPoolView.onStateChanged(stateMask, null);
        }
        
        // A statistics event with the URL is logged on every page start, with or without a client.
        StatisticsLogger.logEvent(webPoolView.getContext(), "010325", url);

    }

    @Override
    public void onUpdateVisitedHistory(BdWebView view, String url, boolean isReload) {
        if(this.webPoolView.mWebPoolViewClient != null) {
            this.webPoolView.mWebPoolViewClient.doUpdateVisitedHistory(this.webPoolView, url, isReload);
        }

        if(url != null) {
            // State 1 is what onProgressChanged and onPageFinished check to add the 16 bit to
            // their masks.
            this.webPoolView.setShowState(1);
        }

        // The local home page and reloads are not added as visits; a recorded visit gets the
        // current title, no icon and the current time.
        if(!TextUtils.equals("file:///android_asset/htmls/home.html", url)) {
            if(!isReload) {
                VisitedSiteControl siteControl = VisitedSiteControl.getInstance(this.webPoolView.getContext());
                this.webPoolView.mVisitedSite.setUrl(url);
                this.webPoolView.mVisitedSite.setDescription(this.webPoolView.getTitle());
                this.webPoolView.mVisitedSite.setIcon(null);
                this.webPoolView.mVisitedSite.setTime(System.currentTimeMillis());
                siteControl.addVisit(this.webPoolView.mVisitedSite);
            }
        }

        super.onUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean shouldOverrideUrlLoading(BdWebView view, String url) {
        // True tells the WebView not to load the URL itself; about: URLs are the one case left to
        // it directly.
        boolean handled = true;
        BdLog.d(url);
        if(url.startsWith("about:")) {
            handled = false;
        } else {
            boolean isSpecialScheme;
            try {
                isSpecialScheme = BaseWebView.handleSpecialScheme(this.webPoolView.getContext(), url);
            } catch(ImageLoadException e) {
                // When handleSpecialScheme throws ImageLoadException a toast is shown and true is
                // returned, so the WebView does not load the URL.
                Toast.makeText(this.webPoolView.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                return handled;
            }

            // A handled special scheme or a client that claims the URL ends here with true,
            // leaving the click link untouched.
            if(isSpecialScheme || ((this.webPoolView.mWebPoolViewClient != null)
                && ((this.webPoolView.mWebPoolViewClient.shouldOverrideUrlLoading(this.webPoolView, url))))) {
                return handled;
            }

            // The click link is set by WebPoolNavigationListener.onLinkClicked. A valid one
            // reloads the URL through the pool with click-mode extras; otherwise the WebView loads
            // it.
            String clickLink = this.webPoolView.getClickLink(view);
            BdLog.d("clinkLink: " + clickLink);
            if(!this.webPoolView.isValidClickLink(clickLink)) {
                handled = false;
            } else {
                // With a valid click link the pool loads the URL itself with both extras set to 1
                // and true is returned; otherwise false lets the WebView load it.
                Bundle extras = new Bundle();
                extras.putByte("CLINK_MODE",((byte)1));
                extras.putByte("PAGE_TYPE", ((byte)1));
                this.webPoolView.loadUrl(url, extras);
            }

            // Clearing the link makes it apply to this navigation only.
            this.webPoolView.setClickLink(view, null);
        }

        return handled;
    }
}
