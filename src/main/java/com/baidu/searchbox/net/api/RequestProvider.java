/*
 * Maps a request id to its URL and method byte; HttpClientWrapper accepts only method 2.
 */
package com.baidu.searchbox.net.api;

public interface RequestProvider {
    public String getUrl(int requestId);
    
    public byte getMethod(int requestId);
}
