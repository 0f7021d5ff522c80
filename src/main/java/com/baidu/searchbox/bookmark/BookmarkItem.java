package com.baidu.searchbox.bookmark;

/**
 * A bookmark or history record: title, address, folder and description.
 */
public class BookmarkItem {

    public String title;
    public String url;
    public String folder;
    public String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
