package com.baidu.browser.webkit;

import android.os.Handler;
import android.os.Message;

/**
 * Handler created with the no-argument constructor, so listener calls run on the Looper of the
 * creating thread.
 */
class WebJsMessageHandler extends Handler {
    final BdWebJsEngine engine;

    WebJsMessageHandler(BdWebJsEngine engine) {
        super();
        this.engine = engine;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // obj must be a BdWebView. Codes: 1 started, 2 finished, 3 progress in arg1, 4 URL under
        // "url", 5 closed. Other codes are ignored.
        switch (msg.what) {
        case 1:
            engine.listener.onPageStarted((BdWebView) msg.obj);
            break;
        case 2: {
            engine.listener.onPageFinished((BdWebView) msg.obj);
        }
            break;
        case 3: {
            engine.listener.onLoadProgress((BdWebView) msg.obj, msg.arg1);
        }
            break;
        case 4: {
            String url = msg.getData().getString("url");
            engine.listener.onPageUrlChanged((BdWebView) msg.obj, url);
        }
            break;
        case 5: {
            engine.listener.onPageClosed((BdWebView) msg.obj);
        }
            break;
        }
    }
}
