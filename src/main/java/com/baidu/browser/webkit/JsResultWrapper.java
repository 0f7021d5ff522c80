/*
 * Wraps the JsResult passed to the alert, confirm and beforeunload hooks of
 * WebChromeClientWrapper, with alternateResult overriding result when non-null. obtainJsResult
 * uses matches to reuse its cached wrapper while the result object is unchanged.
 */
package com.baidu.browser.webkit;

import android.webkit.JsResult;

public class JsResultWrapper {
    private JsResult result;
    private JsResult alternateResult;
    
    public JsResultWrapper(JsResult result) {
        super();
        this.result = result;
    }
    
    public Object getValue() {
        if (alternateResult != null) {
            return alternateResult;
        }
        return result;
    }
    
    /**
     * The parameter shadows the field, so this.result names the stored one; the test is by
     * reference.
     */
    public boolean matches(Object result) {
        if (alternateResult != null) {
            if (alternateResult == result) {
                return true;
            }
        } else if (this.result == result) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof JsResultWrapper) {
            JsResultWrapper otherWrapper = (JsResultWrapper) other;
            return this.getValue() == otherWrapper.getValue();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (alternateResult != null) {
            return alternateResult.hashCode();
        }
        return result.hashCode();
    }
}
