package com.baidu.searchbox.video.sniff;

import java.util.ArrayList;

/**
 * What one sniffer found: result 0 success, 1 fail, 2 empty, 3 timeout.
 */
public class SnifferEvent {
    public int result;
    public SniffManager.SNIFF_TYPE sniffType;
    public String refer;
    public String uri;
    public ArrayList playUrls;

    public SnifferEvent(int result, SniffManager.SNIFF_TYPE sniffType, String refer, String uri, ArrayList playUrls) {
        this.result = result;
        this.sniffType = sniffType;
        this.refer = refer;
        this.uri = uri;
        this.playUrls = playUrls;
    }
}
