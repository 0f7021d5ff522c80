package com.baidu.searchbox.gallery;

import android.view.ScaleGestureDetector;

/**
 * Relays detector callbacks to the owner's listener: a pinch's begin as onScaleBegin and its end
 * as onScaleEnd.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ScaleTouchHandler owner; 

    ScaleListener(ScaleTouchHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        owner.listener.onScale(detector.getScaleFactor(),
                detector.getFocusX(), detector.getFocusY());
        // Returning true marks the event handled, so each reported factor is relative to the
        // previous event rather than cumulative.
        return true;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        owner.listener.onScaleBegin();
        // Returning false here would stop the detector from tracking this pinch.
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        owner.listener.onScaleEnd();
    }
};
