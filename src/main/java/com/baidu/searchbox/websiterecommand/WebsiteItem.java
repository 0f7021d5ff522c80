/*
 * Holds one recommended website's title and URL as a serializable command result; toString prints
 * both, as in "title=A, url=B".
 */
package com.baidu.searchbox.websiterecommand;

import com.baidu.searchbox.net.CommandResult;

import java.io.Serializable;

public class WebsiteItem implements CommandResult, Serializable {

    protected String title;
    protected String url;

    public WebsiteItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.format("title=%s, url=%s", title, url);
    }
}
