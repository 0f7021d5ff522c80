/*
 * Holds one visited site's URL, host, visit time, description and icon; the text fields are never
 * null and the host is derived from the URL.
 */
package com.baidu.searchbox.database;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.browser.BookmarkItem;

public class VisitedSiteEntry {
    
    /**
     * The text fields start as empty strings, so the getters return "" rather than null before any
     * setter runs.
     */
    private String url = "";
    private String host = "";
    private long time;
    private String description = "";
    
    private Bitmap icon;
    

    public String getUrl() {
        return url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * A null or empty URL resets both url and host to "". Otherwise the host comes from
     * BookmarkItem; if that throws, a warning is logged and host keeps its previous value while
     * url takes the new one.
     */
    public void setUrl(String url) {
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                BookmarkItem item = new BookmarkItem(url);
                host = item.getHost();
            } catch (Exception e) {
                Log.w(VisitedSiteControl.TAG, e);
            }
        } else {
            this.url = "";
            this.host = "";
        }
        
    }

    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        // Storing null as "" keeps getDescription from ever returning null.
        if (description != null) {
            this.description = description;
        } else {
            this.description = "";
        }
    }

    public long getTime() {
        return time;
    }

}
