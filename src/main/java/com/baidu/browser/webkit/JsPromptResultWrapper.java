/*
 * Wraps the JsPromptResult handed to the prompt dialog hook, with alternatePrompt overriding
 * prompt whenever it is non-null. WebChromeClientWrapper.obtainJsPromptResult uses matches to keep
 * reusing one wrapper while the engine passes the same result object.
 */
package com.baidu.browser.webkit;

import android.webkit.JsPromptResult;

public class JsPromptResultWrapper {
    private JsPromptResult prompt;
    private JsPromptResult alternatePrompt;
    
    public JsPromptResultWrapper(JsPromptResult prompt) {
        super();
        this.prompt = prompt;
    }
    
    public Object getValue() {
        if (alternatePrompt != null) {
            return alternatePrompt;
        }
        return prompt;
    }
    
    public boolean matches(Object result) {
        if (alternatePrompt != null) {
            if (alternatePrompt == result) {
                return true;
            }
        } else if (prompt == result) {
            return true;
        }
        return false;
    }
    
    /**
     * Equal when both wrappers resolve to the same result object; hashCode hashes that same
     * object, keeping the two consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof JsPromptResultWrapper) {
            JsPromptResultWrapper otherWrapper = (JsPromptResultWrapper) other;
            return this.getValue() == otherWrapper.getValue();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (alternatePrompt != null) {
            return alternatePrompt.hashCode();
        }
        return prompt.hashCode();
    }
}
