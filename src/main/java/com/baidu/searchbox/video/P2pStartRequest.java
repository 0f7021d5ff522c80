package com.baidu.searchbox.video;

// p2p start request
public class P2pStartRequest {
    /**
     * cacheKey looks up the saved position; url is given to the P2P task.
     */
    public String cacheKey = null;
    public String url      = null;
}
