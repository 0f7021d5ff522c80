package com.baidu.browser.core.util;

/**
 * Logs the browser toolbar's button clicks.
 */
public final class ToolbarStatistics {
    private static ToolbarStatistics instance;

    private ToolbarStatistics() {
    }

    public static synchronized ToolbarStatistics getInstance() {
        if (instance == null) {
            instance = new ToolbarStatistics();
        }
        return instance;
    }

    private void log(String button) {
        BdLog.d("toolbar " + button);
    }

    public void onBackClicked() {
        log("back");
    }

    public void onForwardClicked() {
        log("forward");
    }

    public void onRefreshClicked() {
        log("refresh");
    }

    public void onCancelClicked() {
        log("cancel");
    }

    public void onHomeClicked() {
        log("home");
    }

    public void onBookmarkClicked() {
        log("bookmark");
    }

    public void onMultiWindowsClicked() {
        log("multiwindows");
    }
}
