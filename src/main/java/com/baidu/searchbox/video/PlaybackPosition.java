package com.baidu.searchbox.video;

/**
 * 音视频播放过程中记录音视频播放位置
 */
public class PlaybackPosition {
    /**
     * 播放位置
     */
    public int position = 0;
}
