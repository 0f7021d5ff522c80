package com.baidu.searchbox.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public final class ContextHolder {

    private static Context appContext;

    private ContextHolder() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
