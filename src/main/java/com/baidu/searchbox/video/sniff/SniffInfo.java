package com.baidu.searchbox.video.sniff;

/**
 * Holder for one sniff result: referring page, resolved URL and sniff type.
 */
class SniffInfo {

    public String refer;
    public String url;
    public SniffManager.SNIFF_TYPE type;

    public SniffInfo(String refer, String url, SniffManager.SNIFF_TYPE type) {
        super();
        this.refer = refer;
        this.url = url;
        this.type = type;
    }
}
