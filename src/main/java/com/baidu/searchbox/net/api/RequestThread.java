/*
 * Worker thread that runs one post for HttpClientWrapper.sendAsync away from the caller's thread.
 */
package com.baidu.searchbox.net.api;

import android.os.Message;

import java.util.List;

class RequestThread extends Thread {
    final HttpClientWrapper owner;
    
    final int requestId;

    final List params;

    final ResponseHandler handler;

    RequestThread(HttpClientWrapper owner, String name, int requestId, List params, ResponseHandler handler) {
        super(name);
        this.owner = owner;
        this.requestId = requestId; 
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The result, null on failure, is posted as a message with what 0, so ResponseHandler
        // handles it on the Looper it was created on.
        String result = owner.postForResult(requestId, params);
        handler.sendMessage(Message.obtain(handler, 0, result));
    }
}
