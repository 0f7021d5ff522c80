/*
 * Default chrome client whose callbacks do nothing; BdWebPoolChromeCallback calls a registered
 * instance, so subclasses override only the events they need.
 */
package com.baidu.browser.webpool;

import android.os.Message;

import com.baidu.browser.webkit.GeolocationCallbackWrapper;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webkit.WebViewTransportWrapper;

public class BdWebPoolChromeClient {
    /**
     * The false returned here becomes BdWebPoolChromeCallback.onCreateWindow's result, so by
     * default no new window is reported.
     */
    public boolean onCreateWindow(BdWebPoolView view, boolean isDialog, boolean isUserGesture, Message resultMsg, WebViewTransportWrapper transport) {
        return false;
    }

    public void openFileChooser(ValueCallbackWrapper callback, String text) {
    }

    public void openFileChooser(ValueCallbackWrapper callback, String text, String extra) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationCallbackWrapper callback) {
    }

    public void onProgressChanged(BdWebPoolView view, int newProgress) {
    }

    public void onReceivedTitle(BdWebPoolView view, String title) {
    }

    public void openFileChooser(ValueCallbackWrapper callback) {
    }

    /**
     * Called from BdWebPoolChromeCallback.onDestroy.
     */
    public void onHideRequested() {
    }
}
