/*
 * Chrome-client callbacks for one window's web view that keep that window's fields in step with
 * the page. Progress and title updates go into the BdWindow fields, and progress changes refresh
 * the frame's navigation buttons. File chooser and geolocation requests are handed to the frame
 * view and the window's geolocation handler. New-window requests may open a window behind the
 * current one.
 */
package com.baidu.browser.framework;

import android.os.Message;
import android.webkit.CookieSyncManager;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.webkit.GeolocationCallbackWrapper;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webkit.WebViewTransportWrapper;
import com.baidu.browser.webpool.BdWebPoolChromeClient;
import com.baidu.browser.webpool.BdWebPoolView;

class WindowBrowserCallbacks extends BdWebPoolChromeClient {

    final BdWindow window;

    WindowBrowserCallbacks(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void onHideRequested() {
        // The loading helper is optional; when it is null, a hide request does nothing.
        if (this.window.loadingHelper != null) {
            this.window.loadingHelper.hide();
        }
    }

    @Override
    public void openFileChooser(final ValueCallbackWrapper uploadFile) {
        // All three openFileChooser overloads pass their arguments straight to the frame view's
        // attachWebView with the same arity.
        this.window.frameView.attachWebView(uploadFile);
    }

    @Override
    public void openFileChooser(final ValueCallbackWrapper uploadFile, final String acceptType) {
        this.window.frameView.attachWebView(uploadFile, acceptType);
    }

    @Override
    public void openFileChooser(final ValueCallbackWrapper uploadFile, final String acceptType, final String capture) {
        this.window.frameView.attachWebView(uploadFile, acceptType, capture);
    }

    @Override
    public void onProgressChanged(final BdWebPoolView webview, final int newProgress) {
        // At 100 the cookies are synced and loading is cleared. Any other value only updates
        // progress. The navigation buttons are refreshed in both cases.
        if (newProgress == 100) {
            CookieSyncManager.getInstance().sync();
            this.window.progress = newProgress;
            this.window.loading = false;
        } else {
            this.window.progress = newProgress;
        }
        this.window.frameView.updateNavigationButtons(window);
    }

    @Override
    public void onReceivedTitle(final BdWebPoolView webview, final String title) {
        // update window title
        if (title != null) {
            window.title = title;
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationCallbackWrapper callback) {
        // With no geolocation handler, the prompt is dropped and the callback is never answered
        // from here.
        if (this.window.getGeolocationHandler() != null) {
            this.window.getGeolocationHandler().showPrompt(origin, callback);
        }
    }

    @Override
    public boolean onCreateWindow(final BdWebPoolView webview, final boolean isUserGesture, final boolean isDialog, final Message resultMsg, final WebViewTransportWrapper popupReason) {
        BdLog.debug(isUserGesture + ", " + isDialog);
        // handle onCreateWindow event
        if (!isUserGesture && isDialog) {
            final BdWindow resultWindow = this.window.frameView.openWindowBehind(this.window);
            if (resultWindow != null) {
                resultWindow.handleNewWindow(resultMsg, popupReason);
                // consumed
                return true;
            }
        }
        // not consumed
        return false;
    }
}
