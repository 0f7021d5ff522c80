package com.baidu.searchbox.video.cache;

/**
 * One position to save: the page url it is kept under, the played url, the position in seconds
 * and the access time in seconds.
 */
public class PlayRecord {
    public String cacheKey;
    public String url;
    public int position;
    public long duration;

    public PlayRecord(String cacheKey, String url, int position, long duration) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.position = position;
        this.duration = duration;
    }
}
