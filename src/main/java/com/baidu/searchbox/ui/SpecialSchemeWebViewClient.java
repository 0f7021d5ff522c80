/*
 * WebView client that passes every URL load to BaseWebView.handleSpecialScheme and cancels any
 * load whose SSL check fails.
 */
package com.baidu.searchbox.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SpecialSchemeWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load instead of going on over the connection that failed the check.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        try {
            if (false) {
                throw (ImageLoadException) null;
            }
            // Returning true tells the WebView the URL was handled here and is not loaded; false
            // lets it load normally.
            return BaseWebView.handleSpecialScheme(webView.getContext(), url);
        } catch (ImageLoadException e) {
            return handled;
        }
    }
}
