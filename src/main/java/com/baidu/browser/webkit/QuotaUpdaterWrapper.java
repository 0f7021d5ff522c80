/*
 * Wraps a platform storage quota updater so that callers can grant a new quota through this type.
 * Every operation uses pendingUpdater when it is set and otherwise the updater given at
 * construction. The owner reference is fixed when the wrapper is built.
 */
package com.baidu.browser.webkit;

import android.webkit.WebStorage;

public class QuotaUpdaterWrapper {
    final WebStorageOwner owner;
    private WebStorage.QuotaUpdater updater;
    private WebStorage.QuotaUpdater pendingUpdater;

    public QuotaUpdaterWrapper(WebStorageOwner owner, WebStorage.QuotaUpdater updater) {
        this.owner = owner;
        this.updater = updater;
    }


    public Object getUpdater() {
        return pendingUpdater != null ? pendingUpdater : updater;
    }

    /**
     * Passes the new quota unchanged to the active updater.
     */
    public void updateQuota(long quota) {
        if (pendingUpdater != null) {
            pendingUpdater.updateQuota(quota);
        } else {
            updater.updateQuota(quota);
        }
    }

    /**
     * Compares by identity against the active updater, matching what getUpdater returns.
     */
    public boolean isSameUpdater(Object obj) {
        boolean isSame = true;
        if (pendingUpdater != null) {
            if (pendingUpdater != obj) {
                isSame = false;
            }
        } else {
            if (updater != obj) {
                isSame = false;
            }
        }
        return isSame;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof QuotaUpdaterWrapper) {
            QuotaUpdaterWrapper hander = (QuotaUpdaterWrapper) o;
            if (this.getUpdater() == hander.getUpdater()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return pendingUpdater != null ? pendingUpdater.hashCode() : updater.hashCode();
    }

}
