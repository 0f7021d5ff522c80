package com.baidu.searchbox.database;

/**
 * A visited URL (or host) with its visit time or visit count.
 */
public class VisitedSiteItem {

    private String url;
    private long time;
    private int count;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
