/*
 * Access-ordered map that keeps at most 15 entries; inserting a 16th evicts the least recently
 * used one into BitmapCache.softCache as a soft reference.
 */
package com.baidu.android.common.loader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {
    LruMap(int capacity, float loadFactor, boolean orderByHits) {
        super(capacity, loadFactor, orderByHits);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > 15) {
            BitmapCache.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
            return true;
        }
        return false;
    }
}
