package com.baidu.searchbox.video;

// request p2p position request 
public class P2pPositionRequest {
    /**
     * P2pHandler reads only cacheKey, to look up the saved position.
     */
    public String cacheKey = null;
    public String url      = null;
}
