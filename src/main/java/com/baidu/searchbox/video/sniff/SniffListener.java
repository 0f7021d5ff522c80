/*
 * Receives each SniffResult that SniffManager delivers on its handler's thread.
 */
package com.baidu.searchbox.video.sniff;

public interface SniffListener {
    public void onSniffResult(SniffResult result);
}
