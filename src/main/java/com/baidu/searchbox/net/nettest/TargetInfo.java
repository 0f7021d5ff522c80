/*
 * Holds one target's url, host and ua, filled from the command JSON.
 */
package com.baidu.searchbox.net.nettest;

class TargetInfo {
    String url;
    String host;
    String ua;

    @Override
    public String toString() {
        return "TargetInfo [url=" + url + ", host=" + host + ", ua=" + ua + "]";
    }

}
