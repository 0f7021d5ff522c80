/*
 * Holds one play entry parsed from a sniff service reply.
 */
package com.baidu.searchbox.video.sniff;

class SniffedUrl {
    public String sourceId;
    public String playUrl;
}
