package com.baidu.searchbox.bookmark;

import java.io.Serializable;

/**
 * A bookmark or history record: title, address, folder and description. Serializable so that a
 * WebsiteInfo extra keeps these fields.
 */
public class BookmarkItem implements Serializable {

    private static final long serialVersionUID = 1L;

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
