package com.baidu.browser.core.util;

/**
 * Holds the reporter that browser statistics events go to.
 */
public final class StatManager {
    private static StatManager instance;

    private BrowserStatisticsListener reporter;

    private StatManager() {
    }

    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public void setReporter(BrowserStatisticsListener reporter) {
        this.reporter = reporter;
    }

    public BrowserStatisticsListener getReporter() {
        return reporter;
    }
}
