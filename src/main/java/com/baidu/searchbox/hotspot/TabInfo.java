/*
 * Banner link for one tab, built by HotspotCard.fillTab and kept in tagMap.
 */
package com.baidu.searchbox.hotspot;

public class TabInfo {
    public int tabIndex;
    public String title;
    public String url;

    public TabInfo() {
    }

}
