/*
 * Receives the outcome of a request: successful is 1 with the parsed object, or 0 with null.
 */
package com.baidu.searchbox.net.api;

public interface ResultCallback {
    public void onResult(int requestId, byte successful, Object result);
}
