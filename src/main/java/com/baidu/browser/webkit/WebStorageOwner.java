package com.baidu.browser.webkit;

import android.webkit.WebStorage;

/**
 * Holds the platform WebStorage singleton that quota updaters belong to.
 */
public final class WebStorageOwner {
    private static WebStorageOwner instance;

    private WebStorage storage;

    private WebStorageOwner(WebStorage storage) {
        this.storage = storage;
    }

    public static synchronized WebStorageOwner getInstance() {
        if (instance == null) {
            instance = new WebStorageOwner(WebStorage.getInstance());
        }
        return instance;
    }

    public Object getStorage() {
        return storage;
    }
}
