/*
 * Carries the raw JSON text of a website recommendation payload as a serializable command result;
 * toString returns that JSON unchanged.
 */
package com.baidu.searchbox.websiterecommand;

import com.baidu.searchbox.net.CommandResult;

import java.io.Serializable;

public class WebsiteData implements CommandResult, Serializable {

    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }

}
