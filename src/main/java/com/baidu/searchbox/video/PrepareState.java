package com.baidu.searchbox.video;

/**
 * 内核动态库下载和准备状态。
 */
public enum PrepareState {
    /**
     * 未准备好。
     */
    UNPREPARED,
    /**
     * 加载失败。
     */
    FAILED,
    /**
     * 内核已下载安装。
     */
    SUCCESS_DOWNLOAD,
    /**
     * 内核从apk中成功加载之后。
     */
    SUCCESS_LOADLIBRARY
}
