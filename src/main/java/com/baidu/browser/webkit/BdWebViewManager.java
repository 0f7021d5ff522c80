package com.baidu.browser.webkit;

/**
 * Chooses the web engine. Only the system engine (android.webkit) is present, so the Zeus kernel
 * is never enabled.
 */
public final class BdWebViewManager {
    private static BdWebViewManager instance;

    private BdWebViewManager() {
    }

    public static synchronized BdWebViewManager getInstance() {
        if (instance == null) {
            instance = new BdWebViewManager();
        }
        return instance;
    }

    public boolean isZeusEnabled() {
        return false;
    }
}
