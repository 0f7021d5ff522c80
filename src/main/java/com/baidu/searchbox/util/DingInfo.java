package com.baidu.searchbox.util;

/**
 * One card (ding) as DingInfoCreator reads it back from a Parcel.
 */
class DingInfo {

    private String id;
    private String name;
    private String title;
    private String iconUrl;
    private String url;
    private String description;
    private String type;
    private String category;
    private String source;
    private String version;
    private String extra;
    private long createTime;
    private long updateTime;
    private boolean subscribed;
    private boolean read;

    void setId(String id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setType(String type) {
        this.type = type;
    }

    void setCategory(String category) {
        this.category = category;
    }

    void setSource(String source) {
        this.source = source;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    void setRead(boolean read) {
        this.read = read;
    }
}
