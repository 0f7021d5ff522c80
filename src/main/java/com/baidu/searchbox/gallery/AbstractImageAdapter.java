/*
 * Base for gallery image sources: subclasses map a position to a path and a bitmap, load and cache
 * images, and delete items, while this class keeps a table of extra int values keyed by int.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;
import android.util.SparseArray;

abstract class AbstractImageAdapter {

    /**
     * getValue returns 0 for a key that was never put, so a stored 0 and a missing key look the
     * same.
     */
    private SparseArray extras = new SparseArray();

    public AbstractImageAdapter() {
    }

    public abstract int getCount();

    public abstract int indexOf(String path);

    public abstract Bitmap getBitmap(int position);

    public void putValue(int key, int value) {
        extras.put(key, Integer.valueOf(value));
    }

    public abstract void requestLoad(int position, boolean high);

    public abstract boolean isBitmapValid(int position, Bitmap bitmap);

    public abstract Bitmap loadFromCache(int position);

    public abstract boolean deleteItem(int position);

    public abstract String getPath(int position);

    public abstract boolean isCached(int position);

    public int getValue(int key) {
        Integer retVal = (Integer) extras.get(key);
        if (retVal != null)
            return retVal.intValue();
        else
            return 0;
    }
}
