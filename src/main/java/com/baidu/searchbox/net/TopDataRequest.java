/*
 * Request with a single handler: the handler passed in is registered as "topdata_info", request
 * posts to the fixed url, and the listener is told when the request ends.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import com.baidu.searchbox.SearchBox;

import java.util.HashMap;

public class TopDataRequest extends HandlerCommandRequest {
    private CommandHandler handler;
    private ReadyListener listener;
    private static final boolean debug = SearchBox.DEBUG;
    public static String url = "http://m.portal.example/searchbox?action=publicsrv&type=gettopdata";

    public TopDataRequest(Context context, CommandHandler handler,
            ReadyListener listener) {
        super(context);

        this.handler = handler;
        this.listener = listener;
        registerHandler();
    }

    private void registerHandler() {
        registerHandler("topdata_info", handler);
    }

    public void request() {

        requestCommand(url);

    }

    @Override
    protected HashMap createParams() {
        // Adds no JSON parameters of its own, so only the fields from the handler's fillParams are
        // sent.
        return new HashMap();
    }

    @Override
    protected void onClose() {
       super.onClose();

       // Runs from requestCommand's finally block, so the listener is notified after failed
       // requests too.
       listener.onReady();
    }
}
