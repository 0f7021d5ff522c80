/*
 * Per-id state in AppIconLoader's cache: a fetch state (unfetched, loading, loaded) and a soft
 * reference to the decoded bitmap.
 */
package com.baidu.searchbox.quicksearch;

import java.lang.ref.SoftReference;

class CacheEntry {
    
    static final int STATE_UNFETCHED = 0; // need to fetch
    static final int STATE_LOADING = 1; // loading
    static final int STATE_LOADED = 2; // loaded
    
    int state;
    SoftReference bitmapRef;
    
    CacheEntry() {
        state = STATE_UNFETCHED;
        bitmapRef = null;
    }
}
