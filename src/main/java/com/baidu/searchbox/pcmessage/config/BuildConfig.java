package com.baidu.searchbox.pcmessage.config;

import com.baidu.searchbox.SearchBox;

/**
 * Log switch of the PC message commands.
 */
public final class BuildConfig {

    public static final boolean DEBUG = SearchBox.DEBUG;

    private BuildConfig() {
    }
}
