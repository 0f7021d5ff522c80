/*
 * Does nothing with touch events and reports every event as handled.
 */
package com.baidu.searchbox.gallery;

import android.view.MotionEvent;

class LegacyTouchDetector extends TouchGestureDetector {
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
