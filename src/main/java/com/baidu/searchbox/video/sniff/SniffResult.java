/*
 * Carries one sniff outcome from SniffManager to its listener.
 */
package com.baidu.searchbox.video.sniff;

import com.baidu.searchbox.video.sniff.SniffManager.SNIFF_TYPE;

import java.util.ArrayList;

public class SniffResult {
    /**
     * Set by SniffManager to 0 for success, 1 for failure or an empty answer, and 2 for a time
     * out.
     */
    public int status;
    public String refer;
    public String uri;
    public SNIFF_TYPE type;
    /**
     * Holds 2 for either P2P type, 1 for UN_P2P and 0 otherwise.
     */
    public int sniffType;
    public ArrayList playUrls;
    
    public SniffResult(int status, String refer, String uri,
            SNIFF_TYPE type, int sniffType, ArrayList playUrls) {
        this.status = status;
        this.refer = refer;
        this.uri = uri;
        this.type = type;
        this.sniffType = sniffType;
        this.playUrls = playUrls;
    }
}
