package com.baidu.searchbox.video;

/**
 * low level p2p task information
 *
 */
public class P2pTaskInfo {
    /**
     * p2p task handle
     */
    public long handle          = 0;
    /**
     * last playback position
     */
    public int  position        = 0;
}
