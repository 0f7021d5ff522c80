/*
 * Turns a response string into a parsed object and reports the outcome to the callback. Messages
 * arrive either from RequestThread or directly from sendSync.
 */
package com.baidu.searchbox.net.api;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

class ResponseHandler extends Handler {

    final HttpClientWrapper owner;
    
    private final int requestId; 

    private final ResultParser parser; 
    
    private final ResultCallback callback; 

    public ResponseHandler(HttpClientWrapper owner, int requestId, ResultParser parser,
            ResultCallback callback) {
        this.owner = owner;
        this.requestId = requestId; 
        this.parser = parser; 
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        String resultString = (String) message.obj; 
        if (HttpClientWrapper.DEBUG && SearchBox.GLOBAL_DEBUG) Log.d("HttpClientWrapper", "result=" + resultString);
        byte successful = 0; 
        Object result = null; 
        // successful becomes 1 only when the string, the parser and the parsed result are all
        // non-null; otherwise the callback gets 0 with a null result. A null callback means the
        // outcome is dropped.
        if (resultString != null && parser != null) { 
            result = parser.parse(resultString);
            if (result != null) {
                successful = 1; 
            }
        } 
        if (callback != null) {
            callback.onResult(requestId, successful, result);
        }
    }

}
