/*
 * Wraps a platform geolocation permission callback so that callers answer a prompt through this
 * type. Every operation goes to pendingCallback when it is set and otherwise to the callback given
 * at construction, so getCallback, invoke, isSameCallback, equals and hashCode all act on the same
 * object.
 */
package com.baidu.browser.webkit;

import android.webkit.GeolocationPermissions;

public class GeolocationCallbackWrapper {
    /**
     * The permissions holder this wrapper was built for, fixed at construction.
     */
    final GeolocationPermissionsHolder owner;
    private GeolocationPermissions.Callback callback;
    private GeolocationPermissions.Callback pendingCallback;

    public GeolocationCallbackWrapper(GeolocationPermissionsHolder owner, GeolocationPermissions.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public Object getCallback() {
        return pendingCallback != null ? pendingCallback : callback;
    }

    public void invoke(String origin, boolean allow, boolean retain) {
        if (pendingCallback != null) {
            // origin, allow and retain are passed on unchanged to whichever callback is active.
            pendingCallback.invoke(origin, allow, retain);
        } else {
            callback.invoke(origin, allow, retain);
        }
    }

    /**
     * Compares by identity against the active callback only, so an equal but distinct object does
     * not match.
     */
    public boolean isSameCallback(Object obj) {
        boolean isSame = true;
        if (pendingCallback != null) {
            if (pendingCallback != obj) {
                isSame = false;
            }
        } else {
            if (callback != obj) {
                isSame = false;
            }
        }
        return isSame;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof GeolocationCallbackWrapper) {
            GeolocationCallbackWrapper hander = (GeolocationCallbackWrapper) o;
            if (this.getCallback() == hander.getCallback()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return pendingCallback != null ? pendingCallback.hashCode() : callback.hashCode();
    }

}
