package com.baidu.searchbox.video.sniff;

/**
 * Holder for one sniff request: the page, its HTML when already fetched (local sniffs only) and
 * the sniff type.
 */
class SniffInfo {

    public String refer;
    public String html;
    public SniffManager.SNIFF_TYPE type;

    public SniffInfo(String refer, String html, SniffManager.SNIFF_TYPE type) {
        super();
        this.refer = refer;
        this.html = html;
        this.type = type;
    }
}
