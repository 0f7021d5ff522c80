package com.baidu.searchbox.util;

import android.app.Application;

import com.baidu.searchbox.statistics.StatisticPoster2;

/**
 * Deferred work of the application's start: posts the saved statistics when they are due.
 */
public final class AppStartup {

    private AppStartup() {
    }

    public static void init(Application application) {
        StatisticPoster2.getInstance(application.getApplicationContext()).startSendCheck();
    }
}
