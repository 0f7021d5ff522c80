/*
 * Base for touch detectors that forward gestures to a GestureListener2. The create factory parses
 * the SDK level and picks the no-op detector below 8 and a scale handler otherwise, then attaches
 * the listener.
 */
package com.baidu.searchbox.gallery;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

public abstract class TouchGestureDetector {
    GestureListener2 listener;

    public abstract boolean onTouchEvent(MotionEvent event);

    public static TouchGestureDetector create(Context context,
            GestureListener2 listener) {
        TouchGestureDetector gestureDetector = null;
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 8) {
            gestureDetector = new LegacyTouchDetector();
        } else if (sdkVersion >= 8) {
            gestureDetector = new ScaleTouchHandler(context);
        }

        // The listener is set only after construction, so detector constructors cannot use it.
        gestureDetector.listener = listener;
        return gestureDetector;
    }
}
