/*
 * Wraps one WebHistoryItem; a non-null alternateItem takes the place of item in getValue, matches,
 * getUrl, equals and hashCode. BackForwardListWrapper calls matches to decide whether its cached
 * wrapper still fits the current item.
 */
package com.baidu.browser.webkit;

import android.webkit.WebHistoryItem;

public class HistoryItemWrapper {
    private WebHistoryItem item;
    private WebHistoryItem alternateItem;
    
    public HistoryItemWrapper(WebHistoryItem item) {
        super();
        this.item = item;
    }
    
    public Object getValue() {
        if (alternateItem != null) {
            return alternateItem;
        } else {
            return item;
        }
    }
    
    /**
     * Compares by reference, not equals: a different item object for the same URL does not match,
     * so a new wrapper gets built.
     */
    public boolean matches(Object item) {
        if (alternateItem != null) {
            if (alternateItem == item) {
                return true;
            }
        } else if (this.item == item) {
            return true;
        }
        return false;
    }
    
    /**
     * Throws NullPointerException if neither item is set.
     */
    public String getUrl() {
        if (alternateItem != null) {
            return alternateItem.getUrl();
        } else {
            return item.getUrl();
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof HistoryItemWrapper) {
            HistoryItemWrapper otherItem = (HistoryItemWrapper) other;
            return this.getValue() == otherItem.getValue();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (alternateItem != null) {
            return alternateItem.hashCode();
        } else {
            return item.hashCode();
        }
    }
}
