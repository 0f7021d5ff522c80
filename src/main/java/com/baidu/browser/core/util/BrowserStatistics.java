package com.baidu.browser.core.util;

/**
 * Counts the browser's menu and window events; the counts are written to the log.
 */
public final class BrowserStatistics {
    private static BrowserStatistics instance;

    private int externalLaunches;
    private int menuClicks;

    private BrowserStatistics() {
    }

    public static synchronized BrowserStatistics getInstance() {
        if (instance == null) {
            instance = new BrowserStatistics();
        }
        return instance;
    }

    public void logExternalLaunch() {
        externalLaunches++;
        BdLog.d("external launch " + externalLaunches);
    }

    public void logWindowCount(int count) {
        BdLog.d("window count " + count);
    }

    public void logMenuClick() {
        menuClicks++;
        BdLog.d("menu click " + menuClicks);
    }
}
