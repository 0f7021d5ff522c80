/*
 * Holds this feature's debug switch, always false because of the AND with false, and its base
 * server URL.
 */
package com.baidu.searchbox.pcmessage.config;

import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;

public final class PCMessageConstants {

    public static final boolean debugEnabled = (SearchBox.DEBUG & false);

    public static final String baseUrl = ConfigLoader.pcMessageUrl;

    private PCMessageConstants() {
    }
}
