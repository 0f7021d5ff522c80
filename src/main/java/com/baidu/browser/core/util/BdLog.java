package com.baidu.browser.core.util;

import android.util.Log;

/**
 * Browser log, written under one tag.
 */
public final class BdLog {
    private static final String TAG = "BdBrowser";

    private BdLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
