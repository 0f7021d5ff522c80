/*
 * Wraps a platform HTTP auth handler for the bridge's auth callback. Every operation uses
 * overrideHandler when it is set and otherwise the handler given at construction.
 * obtainHttpAuthHandler relies on isSameHandler to decide whether the cached wrapper can be
 * reused.
 */
package com.baidu.browser.webkit;

import android.webkit.HttpAuthHandler;

public class HttpAuthHandlerWrapper {
    private HttpAuthHandler handler;

    private HttpAuthHandler overrideHandler;

    public HttpAuthHandlerWrapper(HttpAuthHandler handler) {
        this.handler = handler;
    }


    public Object getHandler() {
        return overrideHandler != null ? overrideHandler : handler;
    }

    /**
     * Compares by identity against the active handler only. A new platform handler for a later
     * request does not match, so the bridge builds a new wrapper.
     */
    public boolean isSameHandler(Object obj) {
        boolean isSame = true;
        if (overrideHandler != null) {
            if (overrideHandler != obj) {
                isSame = false;
            }
        } else {
            if (handler != obj) {
                isSame = false;
            }
        }
        return isSame;
    }

    /**
     * The bridge calls this by default, which declines the request on the active handler.
     */
    public void cancelAuth() {
        if (overrideHandler != null) {
            overrideHandler.cancel();
        } else {
            handler.cancel();
        }
    }



    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof HttpAuthHandlerWrapper) {
            HttpAuthHandlerWrapper hander = (HttpAuthHandlerWrapper) o;
            if (this.getHandler() == hander.getHandler()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return overrideHandler != null ? overrideHandler.hashCode() : handler.hashCode();
    }
}
