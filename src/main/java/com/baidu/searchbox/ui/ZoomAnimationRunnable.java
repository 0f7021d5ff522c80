package com.baidu.searchbox.ui;

/**
 * One frame of an animated zoom: zooms to the scale reached by now and re-posts itself until the
 * duration has passed.
 */
class ZoomAnimationRunnable implements Runnable {
    final ImageViewTouchBase view;
    final float duration;
    final long startTime;
    final float oldScale;
    final float increment;
    final float x;
    final float y;

    ZoomAnimationRunnable(ImageViewTouchBase view, float duration, long startTime, float oldScale,
            float increment, float x, float y) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.oldScale = oldScale;
        this.increment = increment;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        float elapsed = Math.min(duration, System.currentTimeMillis() - startTime);
        view.zoomToPoint(oldScale + increment * elapsed, x, y);
        if (elapsed < duration) {
            view.handler.post(this);
        }
    }
}
