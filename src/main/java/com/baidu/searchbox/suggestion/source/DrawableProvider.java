/*
 * Declares a lookup that returns a Drawable for a string key.
 */
package com.baidu.searchbox.suggestion.source;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable(String key);
}
