package com.baidu.browser.webkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Injects the client script into a page and turns its calls (history back, forward and go, link
 * clicks, window close) into messages for the listener. The messages are handled on the thread
 * that created the engine.
 */
public class BdWebJsEngine {
    private static final String JS_NAME = "bd_webjs";

    private static final String CLIENT_SCRIPT = "(function(){"
            + "if(window.__bdwebjs||!window." + JS_NAME + ")return;window.__bdwebjs=1;"
            + "var b=window." + JS_NAME + ";"
            + "history.back=function(){b.back();};"
            + "history.forward=function(){b.forward();};"
            + "history.go=function(n){b.go(n||0);};"
            + "window.close=function(){b.close();};"
            + "document.addEventListener('click',function(e){"
            + "for(var a=e.target;a;a=a.parentNode){if(a.tagName=='A'&&a.href){b.click(a.href);break;}}"
            + "},true);})()";

    public WebViewEventListener listener;

    private final WebView webView;
    private final BdWebView view;
    private final Handler handler;

    public BdWebJsEngine(WebView webView, WebViewEventListener listener) {
        this.webView = webView;
        this.view = new BdWebView(webView);
        this.listener = listener;
        this.handler = new WebJsMessageHandler(this);
        webView.addJavascriptInterface(new ClientBridge(), JS_NAME);
    }

    public void loadWebJsClientScript() {
        if (webView.getSettings().getJavaScriptEnabled()) {
            webView.evaluateJavascript(CLIENT_SCRIPT, null);
        }
    }

    final void send(int what, int arg1, String url) {
        Message msg = handler.obtainMessage(what, arg1, 0, view);
        if (url != null) {
            Bundle data = new Bundle();
            data.putString("url", url);
            msg.setData(data);
        }
        msg.sendToTarget();
    }

    final class ClientBridge {
        @JavascriptInterface
        public void back() {
            send(1, 0, null);
        }

        @JavascriptInterface
        public void forward() {
            send(2, 0, null);
        }

        @JavascriptInterface
        public void go(int steps) {
            send(3, steps, null);
        }

        @JavascriptInterface
        public void click(String url) {
            send(4, 0, url);
        }

        @JavascriptInterface
        public void close() {
            send(5, 0, null);
        }
    }
}
