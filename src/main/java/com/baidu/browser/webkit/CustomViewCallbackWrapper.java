/*
 * Carries a WebChromeClient.CustomViewCallback to app code, preferring primaryCallback over
 * fallbackCallback in getValue, matches, hideCustomView, equals and hashCode.
 * WebChromeClientWrapper.obtainCustomViewCallback calls matches to reuse its cached wrapper only
 * while it holds the identical callback object.
 */
package com.baidu.browser.webkit;

import android.webkit.WebChromeClient;

public class CustomViewCallbackWrapper {
    final WebChromeClientWrapper owner;
    private WebChromeClient.CustomViewCallback fallbackCallback;
    private WebChromeClient.CustomViewCallback primaryCallback;
    
    public CustomViewCallbackWrapper(WebChromeClientWrapper owner, WebChromeClient.CustomViewCallback callback) {
        super();
        this.owner = owner;
        this.fallbackCallback = callback;
    }
    
    public Object getValue() {
        if (primaryCallback != null) {
            return primaryCallback;
        }
        return fallbackCallback;
    }
    
    public boolean matches(Object callback) {
        if (primaryCallback != null) {
            if (primaryCallback == callback) {
                return true;
            }
        } else if (fallbackCallback == callback) {
            return true;
        }
        return false;
    }
    
    /**
     * Tells the engine the custom view has gone, through whichever callback is active; if neither
     * is set this throws NullPointerException.
     */
    public void hideCustomView() {
        if (primaryCallback != null) {
            primaryCallback.onCustomViewHidden();
        } else {
            fallbackCallback.onCustomViewHidden();
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof CustomViewCallbackWrapper) {
            CustomViewCallbackWrapper otherWrapper = (CustomViewCallbackWrapper) other;
            return this.getValue() == otherWrapper.getValue();
        }
        return false;
    }
    
    /**
     * Hashes the same object getValue returns, so wrappers that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        if (primaryCallback != null) {
            return primaryCallback.hashCode();
        }
        return fallbackCallback.hashCode();
    }
}
