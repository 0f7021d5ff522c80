/*
 * Wraps another DrawableProvider with a string-keyed cache of each loaded drawable's
 * ConstantState. getDrawable tries the cache first. On a miss it asks the delegate and caches a
 * non-null result.
 */
package com.baidu.searchbox.suggestion.source;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.WeakHashMap;

public class DrawableCache implements DrawableProvider {
    private final DrawableProvider delegate;
    /**
     * Keys are held weakly, so an entry can vanish once its key string is no longer strongly
     * referenced elsewhere, which forces a reload from the delegate.
     */
    private final WeakHashMap cache;

    public DrawableCache(DrawableProvider delegate) {
        this.delegate = delegate;
        this.cache = new WeakHashMap();
    }

    private void cacheDrawable(String key, Drawable drawable) {
        if (drawable != null) {
            this.cache.put(key, drawable.getConstantState());
        }
    }

    private Drawable loadCached(String key) {
        Drawable.ConstantState cachedDrawableState = (Drawable.ConstantState) this.cache.get(key);
        // newDrawable gives each caller its own instance built from the shared cached state.
        return cachedDrawableState == null ? null : cachedDrawableState.newDrawable();
    }

    @Override
    public Drawable getDrawable(String key) {
        Drawable drawable = null;
        // Null, empty and "0" keys return null without touching the cache or the delegate.
        if (!TextUtils.isEmpty(key) && !"0".equals(key)) {
            drawable = this.loadCached(key);
            if (drawable == null) {
                drawable = this.delegate.getDrawable(key);
                this.cacheDrawable(key, drawable);
            }
        }

        return drawable;
    }
}
