/*
 * Turns taps, double taps, drags and pinch callbacks into zoom and pan on the gallery's current
 * ImageViewTouch. Swiping between images is turned off while zoomed in and turned back on once the
 * scale returns to 1 or below. Each finished zoom change is reported to the activity.
 */
package com.baidu.searchbox.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class GestureListener extends GestureDetector.SimpleOnGestureListener implements GestureListener2 {

    final ImageViewActivity activity;

    GestureListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScaleBegin() {
        activity.imageGallery.disableSwiping();
    }

    @Override
    public void onScale(float factor, float focusx, float focusy) {
        ImageViewTouch imageView = (ImageViewTouch) activity.imageGallery.getCurrentView();
        // Factors within 2% of 1, such as 0.99 or 1.01, change nothing.
        if (Math.abs(1.0f - factor) < 0.02f) {
            return;
        }

        // Shrinking zooms out by a fixed 1.2 step whatever the factor; growing multiplies the
        // scale about the focus, e.g. 2.0 x 1.1 gives 2.2.
        if (factor < 1.0f) {
            imageView.zoomOut(1.2f);
        } else {
            imageView.zoomTo(imageView.getScale() * factor, focusx, focusy);
        }
    }

    @Override
    public void onScaleEnd() {
        ImageViewTouch imageView = (ImageViewTouch) activity.imageGallery.getCurrentView();
        if (imageView.getScale() <= 1.0f) {
            activity.imageGallery.enableSwiping();
        }
        activity.onZoomChanged(imageView);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        ImageViewTouch imageView = (ImageViewTouch) activity.imageGallery.getCurrentView();
        // Toggles between scale 1 and 3x about the tap point.
        if (imageView.getScale() > 1.0f) {
            imageView.zoomTo(1f);
            activity.imageGallery.enableSwiping();
        } else {
            imageView.zoomToPoint(3f, event.getX(), event.getY());
            activity.imageGallery.disableSwiping();
        }
        activity.onZoomChanged(imageView);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (activity.controlBar.getVisibility() == View.VISIBLE) {
            // Posts controlBarRunnable after 1.1 times the double-tap timeout, e.g. 330 ms for a
            // 300 ms timeout, so it runs after the window for a second tap has passed.
            int timeout = (int) (ViewConfiguration.getDoubleTapTimeout() * 1.1f);
            activity.handler.postDelayed(activity.controlBarRunnable, timeout);
        }
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ImageViewTouch imageView = (ImageViewTouch) activity.imageGallery.getCurrentView();
        // Drags pan only while zoomed in; the event is consumed either way.
        if (imageView.getScale() > 1.0f) {
            imageView.panBy(-distanceX, -distanceY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        activity.onImageTapped();
        return true;
    }
}
