/*
 * Holds one geolocation permissions store for each engine mode. getInstance reads the manager's
 * Zeus flag on every call, creates the matching holder the first time it is needed, and returns
 * that same holder afterwards. getPermissions, equals and hashCode all act on overridePermissions
 * when it is set and otherwise on the platform store.
 */
package com.baidu.browser.webkit;

import android.webkit.GeolocationPermissions;

public final class GeolocationPermissionsHolder {
    private GeolocationPermissions permissions;
    private GeolocationPermissions overridePermissions;

    /**
     * Each mode keeps its own holder, created lazily on first use and never replaced.
     */
    private static GeolocationPermissionsHolder zeusInstance;
    private static GeolocationPermissionsHolder sysInstance;

    private GeolocationPermissionsHolder(GeolocationPermissions permissions) {
        this.permissions = permissions;
    }

    public static GeolocationPermissionsHolder getInstance() {
        GeolocationPermissionsHolder holder = null;
        if (BdWebViewManager.getInstance().isZeusEnabled()) {
            if (zeusInstance == null) {
                // Both holders wrap GeolocationPermissions.getInstance(), the platform's
                // process-wide store. With no override, zeusInstance.equals(sysInstance) is
                // therefore true.
                zeusInstance = new GeolocationPermissionsHolder(GeolocationPermissions.getInstance());
            }
            holder = zeusInstance;
        } else {
            if (sysInstance == null) {
                sysInstance = new GeolocationPermissionsHolder(GeolocationPermissions.getInstance());
            }
            holder = sysInstance;
        }
        return holder;
    }

    public Object getPermissions() {
        // An override, when set, takes the place of the platform store.
        return overridePermissions != null ? overridePermissions : permissions;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof GeolocationPermissionsHolder) {
            GeolocationPermissionsHolder hander = (GeolocationPermissionsHolder) o;
            if (this.getPermissions() == hander.getPermissions()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return overridePermissions != null ? overridePermissions.hashCode() : permissions.hashCode();
    }
}
