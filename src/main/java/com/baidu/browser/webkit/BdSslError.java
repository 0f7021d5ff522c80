package com.baidu.browser.webkit;

import android.net.http.SslError;

/**
 * Wraps one platform SSL error.
 */
public class BdSslError {
    private SslError error;

    public BdSslError(SslError error) {
        this.error = error;
    }

    public boolean isSameError(SslError other) {
        return error == other;
    }
}
