package com.baidu.searchbox.database;

/**
 * Fields are public and also have setters that only assign, with no checks. enabled starts false
 * and priority starts 0. enabled has no setter.
 */
public class DatabaseEntry extends SearchDataItem {

    public String name;
    public String url;
    public String iconUrl;
    public String category;
    public String summary;
    public String source;
    public String keyword;
    public int priority;
    public String extra;
    public boolean enabled;

    public String getUrl() {
        return url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExtra(String extra){
        this.extra = extra;
    
    }

}
