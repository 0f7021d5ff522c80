/*
 * Passes every touch on its view to the activity's gesture detector, then to its scale handler,
 * and always consumes the event.
 */
package com.baidu.searchbox.gallery;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    final ImageViewActivity activity;

    TouchListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        activity.scaleTouchHandler.onTouchEvent(event);
        return true;
    }
}
