/*
 * Page-lifecycle callbacks for one window's web view. They update the window's home-page flag,
 * URL, title, progress and loading state, and keep the frame's navigation, search box and buttons
 * in step. Web-controller events use code 1 for page start and code 2 for page finish. The
 * window's browserCallbacks, if set, are told last, after the window has updated itself. On
 * finish, a gallery capture script may be injected into matching pages.
 */
package com.baidu.browser.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.common.logging.Log;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.browser.webpool.BdWebPoolViewClient;
import com.baidu.searchbox.database.FunctionCodeControl;

class WindowPageListener extends BdWebPoolViewClient {
    final BdWindow window;

    WindowPageListener(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void onPageStarted(final BdWebPoolView webview, final String url, final Bitmap favicon) {
        // update home page status
        final boolean isHomePage = TextUtils.equals(url, "file:///android_asset/htmls/home.html");
        // homePage is only ever cleared here; loading the home page never sets it back to true in
        // this method.
        if (window.homePage && !isHomePage) {
            window.homePage = false;
        }
        // frame view status, navigation, search box
        if (!window.homePage) {
            window.frameView.updateNavigationState(url);
        }
        // window status, title, url
        window.title = "";
        window.currentUrl = url;

        // refresh the search box while it has no query
        if (TextUtils.isEmpty(window.urlStore.getQuery())) {
            window.frameView.syncSearchBoxState(window);
        }

        if (!window.homePage) {
            // The urlStore refresh is skipped while the home page is showing.
            this.window.urlStore.updateState(window.getContext());
        }

        // try to show webView
        window.showView((View) null);
        // handle loading status
        window.progress = 10;
        window.loading = true;
        if (this.window.loadingHelper != null) {
            this.window.loadingHelper.hide();
        }
        window.frameView.getWebController().dispatchEvent(1, url);
        window.frameView.updateNavigationButtons(window);
        // callbacks
        if (window.browserCallbacks != null) {
            window.browserCallbacks.onPageStarted(webview, url, favicon);
        }
    }

    @Override
    public void doUpdateVisitedHistory(final BdWebPoolView webview, final String url, final boolean isReload) {
        if (BdWindow.DEBUG) {
            Log.v("BdWindow", "doUpdateVisitedHistory: " + url);
        }
        // callbacks
        if (window.browserCallbacks != null) {
            window.browserCallbacks.doUpdateVisitedHistory(webview, url, isReload);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final BdWebPoolView webview, final String url) {
        boolean result = false;
        // browserCallbacks get the first chance; if they return true, the window's URL and view
        // are left untouched.
        if (window.browserCallbacks != null && window.browserCallbacks.shouldOverrideUrlLoading(webview, url)) {
            result = true;
        } else {
            window.currentUrl = url;
            // A jump to the home page from a non-home page updates the navigation state here,
            // since onPageStarted skips that update while homePage is still true.
            if (!this.window.homePage && TextUtils.equals(url, "file:///android_asset/htmls/home.html")) {
                window.frameView.updateNavigationState(url);
            }
            window.showView((View) null);
            // The method's return value comes from the window's own handleUrlLoading.
            result = window.handleUrlLoading(webview, url);
        }
        return result;
    }

    @Override
    public void onPageFinished(final BdWebPoolView webview, final String url) {
        // The loading state is reset and progress forced to 100, whether or not the chrome client
        // has already reported 100.
        window.resetLoadingState();
        // handle loading status
        window.progress = 100;
        window.loading = false;
        window.frameView.updateNavigationButtons(window);
        window.frameView.getWebController().dispatchEvent(2, url);

        // The capture script runs only once per gallery session. Once JsShowHelpToastTask marks
        // the gallery shown, this check fails.
        if (this.window.frameView != null && !this.window.frameView.isTiebaGalleryShown() && this.window.frameView.matchesTiebaPattern(window.getUrl())) {
            final String jcode = FunctionCodeControl.getInstance(window.getContext()).getFunctionCode("piccapturecode");
            // An empty function code skips injection. Otherwise the URL is "javascript:" plus the
            // code plus the getImageList call, whose showtoast callback URL leads back to the
            // gallery help toast.
            if (!TextUtils.isEmpty(jcode)) {
                final StringBuilder jss = new StringBuilder();
                jss.append("javascript:");
                jss.append(jcode);
                jss.append("getImageList('showtoast://tiebagallery');");
                this.window.runJavascript(jss.toString());
            }
        }

        // callbacks
        if (window.browserCallbacks != null) {
            window.browserCallbacks.onPageFinished(webview, url);
        }
    }
}
