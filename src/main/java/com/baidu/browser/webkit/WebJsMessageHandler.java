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
        // obj must be a BdWebView. Codes: 1 back, 2 forward, 3 go with the steps in arg1, 4 link
        // click with the URL under "url", 5 close. Other codes are ignored.
        switch (msg.what) {
        case 1:
            engine.listener.onHistoryBack((BdWebView) msg.obj);
            break;
        case 2: {
            engine.listener.onHistoryForward((BdWebView) msg.obj);
        }
            break;
        case 3: {
            engine.listener.onHistoryGo((BdWebView) msg.obj, msg.arg1);
        }
            break;
        case 4: {
            String url = msg.getData().getString("url");
            engine.listener.onLinkClicked((BdWebView) msg.obj, url);
        }
            break;
        case 5: {
            engine.listener.onWindowClose((BdWebView) msg.obj);
        }
            break;
        }
    }
}
