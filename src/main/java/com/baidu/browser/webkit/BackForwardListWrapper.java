/*
 * Presents a platform WebBackForwardList as HistoryItemWrapper objects instead of raw
 * WebHistoryItem values. Every query reads alternateList when it is non-null and list otherwise.
 * equals and hashCode make the same choice, so two wrappers are equal exactly when they forward to
 * the same list object. getCurrentItem reuses one cached item wrapper held by a soft reference,
 * while getItemAtIndex builds a new wrapper on each call.
 */
package com.baidu.browser.webkit;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import java.lang.ref.SoftReference;

public class BackForwardListWrapper {
    private WebBackForwardList list;
    private WebBackForwardList alternateList;
    /**
     * Last wrapper made by getCurrentItem; the collector may clear it, which only costs a rebuild.
     */
    private SoftReference itemCache;
    
    public BackForwardListWrapper(WebBackForwardList list) {
        super();
        this.list = list;
    }
    
    public Object getTarget() {
        if (alternateList != null) {
            return alternateList;
        }
        return list;
    }
    
    /**
     * Reuses the cached wrapper only while matches finds it wraps this very item object. Two
     * getCurrentItem calls with no navigation between them return the same wrapper; after
     * navigating, the new item fails matches and replaces the cache.
     */
    private HistoryItemWrapper wrapHistoryItem(WebHistoryItem item) {
        HistoryItemWrapper itemWrapper = null;
        if (itemCache != null) {
            itemWrapper = (HistoryItemWrapper) itemCache.get();
        }
        if (itemWrapper == null || !itemWrapper.matches(item)) {
            itemWrapper = new HistoryItemWrapper(item);
            itemCache = new SoftReference(itemWrapper);
        }
        return itemWrapper;
    }
    
    public synchronized HistoryItemWrapper getCurrentItem() {
        if (alternateList != null) {
            WebHistoryItem item = alternateList.getCurrentItem();
            if (item != null) {
                return wrapHistoryItem(item);
            }
        } else {
            WebHistoryItem item = list.getCurrentItem();
            if (item != null) {
                return wrapHistoryItem(item);
            }
        }
        return null;
    }

    public synchronized int getCurrentIndex() {
        if (alternateList != null) {
            return alternateList.getCurrentIndex();
        }
        return list.getCurrentIndex();
    }

    /**
     * Not cached: two calls for the same index give distinct wrappers that are still equal, since
     * equals compares the wrapped items by identity.
     */
    public synchronized HistoryItemWrapper getItemAtIndex(int index) {
        if (alternateList != null) {
            WebHistoryItem item = alternateList.getItemAtIndex(index);
            return item == null ? null : new HistoryItemWrapper(item);
        }
        WebHistoryItem item = list.getItemAtIndex(index);
        return item == null ? null : new HistoryItemWrapper(item);
    }

    public synchronized int getSize() {
        if (alternateList != null) {
            return alternateList.getSize();
        }
        return list.getSize();
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof BackForwardListWrapper) {
            BackForwardListWrapper otherWrapper = (BackForwardListWrapper) other;
            return this.getTarget() == otherWrapper.getTarget();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (alternateList != null) {
            return alternateList.hashCode();
        }
        return list.hashCode();
    }
}
