package com.baidu.browser.webkit;

import android.webkit.SslErrorHandler;

/**
 * Wraps the platform handler that answers an SSL error.
 */
public class BdSslErrorHandler {
    private SslErrorHandler handler;

    public BdSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public boolean isSameHandler(SslErrorHandler other) {
        return handler == other;
    }

    public void cancel() {
        handler.cancel();
    }
}
