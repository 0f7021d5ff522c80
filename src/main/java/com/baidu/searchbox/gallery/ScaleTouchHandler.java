/*
 * Adds pinch detection: each event goes first to a ScaleGestureDetector, whose ScaleListener
 * forwards pinches to the owner's listener, then to the superclass, whose result is returned.
 */
package com.baidu.searchbox.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class ScaleTouchHandler extends LegacyTouchDetector {

    private ScaleGestureDetector scaleDetector;

    public ScaleTouchHandler(Context context) {
        super();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
