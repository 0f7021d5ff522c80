package com.baidu.searchbox.util;

import com.baidu.searchbox.SearchBox;

/**
 * Log switch and tag of the push start-up tasks.
 */
final class PushUtils {

    static final boolean DEBUG = SearchBox.DEBUG;
    static final String TAG = "PushUtils";

    private PushUtils() {
    }
}
