/*
 * Mutable holder for a window's URL, title and tab URL; all three start as empty strings rather
 * than null.
 */
package com.baidu.browser.framework;

class TabInfo {
    final BdWindow window;

    public String url;
    public String title;
    public String tabUrl;

    TabInfo(final BdWindow window) {
        this.window = window;
        this.url = "";
        this.title = "";
        this.tabUrl = "";
    }
}
