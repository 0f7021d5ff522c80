/*
 * Holds typed text and its input mode; the numeric flag is computed once in the constructor, and
 * the text is checked against AppConfig.validInputPattern on each isValidInput call.
 */
package com.baidu.searchbox.quicksearch;

import android.text.TextUtils;

import com.baidu.searchbox.ui.T9EditText.InputMode;
import com.baidu.searchbox.util.AppConfig;

import java.util.regex.Matcher;

public class SearchQuery {
    private boolean numeric;
    private String text;
    private InputMode inputMode;
    
    public SearchQuery(String text, InputMode mode) {
        super();
        this.text = text;
        this.inputMode = mode;
        checkNumeric();
    }
    
    /**
     * Numeric only for non-empty text made entirely of ASCII digits; the scan runs from the end
     * and stops at the first non-digit. "123" gives true; "12a", "" and null give false.
     */
    private void checkNumeric() {
        numeric = false;
        
        if (!TextUtils.isEmpty(text)) {
            numeric = true;
            
            char ch = ' ';
            for(int i = text.length() - 1; i >= 0; --i) {
                ch = text.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    continue;
                } else {
                    numeric = false;
                    break;
                }
            }
        }
    }
    
    public String getText() {
        return text;
    }

    public InputMode getInputMode() {
        return inputMode;
    }
    
    public boolean isNumeric() {
        return numeric;
    }
    
    /**
     * Null or empty text is invalid; otherwise matches() requires the whole text, not just a part,
     * to fit validInputPattern.
     */
    public boolean isValidInput() {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        
        Matcher matcher = AppConfig.validInputPattern.matcher(text);
        return matcher.matches();
    }
}
