/*
 * Decides whether the movement between two MotionEvents stays within an angle limit of the
 * horizontal or the vertical axis, by comparing the two axis distances against the tangent of that
 * angle. Tangents for 15, 30 and 60 degrees come from a table filled once in the static block.
 */
package com.baidu.searchbox.video;

import android.view.MotionEvent;

import java.util.HashMap;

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
     * Horizontal when |dy| <= tan(degrees) * |dx|: at 30 degrees, dx 100 allows dy up to about
     * 57.7. No movement counts as within.
     */
    public static boolean isWithinHorizontalAngle(MotionEvent start, MotionEvent end, int degrees) {
        float tangent;
        if (angleTable.containsKey(Integer.valueOf(degrees))) {
            tangent = ((Float) angleTable.get(Integer.valueOf(degrees))).floatValue();
        } else {
            // Angles missing from the table are computed on each call; 45 degrees gives about 1.0,
            // so dy may equal dx.
            tangent = (float) Math.tan(Math.toRadians(degrees));
        }
        return Math.abs(end.getY() - start.getY()) <= tangent * Math.abs(end.getX() - start.getX());
    }

    public static boolean isWithinVerticalAngle(MotionEvent start, MotionEvent end, int degrees) {
        float tangent;
        if (angleTable.containsKey(Integer.valueOf(degrees))) {
            tangent = ((Float) angleTable.get(Integer.valueOf(degrees))).floatValue();
        } else {
            tangent = (float) Math.tan(Math.toRadians(degrees));
        }
        // Axes swapped: at 30 degrees, a dy of 100 allows dx up to about 57.7, and no movement
        // counts as within.
        return Math.abs(end.getX() - start.getX()) <= tangent * Math.abs(end.getY() - start.getY());
    }
}
