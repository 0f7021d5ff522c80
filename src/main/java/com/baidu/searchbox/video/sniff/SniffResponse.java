/*
 * Holds the parsed fields of a sniff service reply.
 */
package com.baidu.searchbox.video.sniff;

import java.util.ArrayList;

class SniffResponse {
    public String refUrl;
    public String sourceId;
    public ArrayList<SniffedUrl> playUrls;
}
