package com.baidu.searchbox.video;

import android.view.MotionEvent;

import java.util.HashMap;

/**
 * Tests whether a drag between two events stays within an angle, in degrees, of an axis.
 */
public final class GestureAngleUtils {
    // tangent of common angles in degrees
    private static HashMap angleTable;

    private GestureAngleUtils() {
    }

    static {
        if (angleTable == null) {
            angleTable = new HashMap();
            angleTable.put(15, 0.26794f);
            angleTable.put(30, 0.57735f);
            angleTable.put(60, 1.73205f);
        }
    }

    /**
     * Horizontal when |dy| <= tan(i) * |dx|: at 30 degrees, dx 100 allows dy up to about 57.7. No
     * movement counts as within.
     */
    public static boolean isWithinHorizontalAngle(MotionEvent motionEvent, MotionEvent motionEvent2, int i) {
        float f;
        if (angleTable.containsKey(Integer.valueOf(i))) {
            f = ((Float) angleTable.get(Integer.valueOf(i))).floatValue();
        } else {
            // Angles not in the table fall back to Math.tan.
            f = (float) Math.tan(Math.toRadians(i));
        }
        return Math.abs(motionEvent2.getY() - motionEvent.getY()) <= f * Math.abs(motionEvent2.getX() - motionEvent.getX());
    }

    /**
     * Same test with the axes swapped, measuring from the vertical.
     */
    public static boolean isWithinVerticalAngle(MotionEvent motionEvent, MotionEvent motionEvent2, int i) {
        float f;
        if (angleTable.containsKey(Integer.valueOf(i))) {
            f = ((Float) angleTable.get(Integer.valueOf(i))).floatValue();
        } else {
            f = (float) Math.tan(Math.toRadians(i));
        }
        return Math.abs(motionEvent2.getX() - motionEvent.getX()) <= f * Math.abs(motionEvent2.getY() - motionEvent.getY());
    }
}
