package com.baidu.searchbox.util;

import android.content.Context;
import android.view.View;

/**
 * Input method and thread helpers, the same as IoUtils'.
 */
public final class Utility {

    private Utility() {
    }

    public static void hideInputMethod(Context context, View view) {
        IoUtils.hideSoftInput(context, view);
    }

    public static void showInputMethod(Context context, View view) {
        IoUtils.showSoftInput(context, view);
    }

    public static Thread newThread(Runnable runnable, String name) {
        return IoUtils.newThread(runnable, name);
    }
}
