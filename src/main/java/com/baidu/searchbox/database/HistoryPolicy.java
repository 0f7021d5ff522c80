package com.baidu.searchbox.database;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Private mode: while it is on, no search history or visited page is recorded.
 */
public final class HistoryPolicy {

    public static final String KEY_PRIVATE_MODE = "private_mode";

    private HistoryPolicy() {
    }

    public static boolean isPrivateMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PRIVATE_MODE, false);
    }

    public static void setPrivateMode(Context context, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PRIVATE_MODE, on).commit();
    }

    public static boolean isHistoryDisabled(Context context) {
        return isPrivateMode(context);
    }

    /**
     * Whether private mode is enabled.
     */
    public static boolean isEnabled(Context context) {
        return isPrivateMode(context);
    }
}
