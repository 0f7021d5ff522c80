/*
 * Wraps an android ValueCallback for the file chooser and value hooks of WebChromeClientWrapper;
 * alternateCallback overrides callback whenever it is non-null. Those hooks answer through
 * deliver, and the client's two separate caches call matches to reuse a wrapper only while it
 * holds the identical callback object.
 */
package com.baidu.browser.webkit;

import android.webkit.ValueCallback;

public class ValueCallbackWrapper {
    private ValueCallback callback;
    private ValueCallback alternateCallback;
    
    public ValueCallbackWrapper(ValueCallback callback) {
        super();
        this.callback = callback;
    }
    
    public Object getValue() {
        if (alternateCallback != null) {
            return alternateCallback;
        }
        return callback;
    }
    
    public boolean matches(Object callback) {
        if (alternateCallback != null) {
            if (alternateCallback == callback) {
                return true;
            }
        } else if (this.callback == callback) {
            return true;
        }
        return false;
    }
    
    /**
     * ValueCallback is used raw, so param is not type-checked here; it must be of the type the
     * wrapped callback expects.
     */
    public void deliver(Object param) {
        if (alternateCallback != null) {
            alternateCallback.onReceiveValue(param);
        } else {
            callback.onReceiveValue(param);
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof ValueCallbackWrapper) {
            ValueCallbackWrapper otherWrapper = (ValueCallbackWrapper) other;
            return this.getValue() == otherWrapper.getValue();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (alternateCallback != null) {
            return alternateCallback.hashCode();
        }
        return callback.hashCode();
    }
}
