package com.baidu.searchbox.video.cache;

/**
 * One position to save: the page url it is kept under, the played url, the position in seconds
 * and the access time in seconds.
 */
public class PlayRecord {
    public String cacheKey;
    public String url;
    public int position;
    public long accessTime;

    public PlayRecord(String cacheKey, String url, int position, long accessTime) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.position = position;
        this.accessTime = accessTime;
    }
}
