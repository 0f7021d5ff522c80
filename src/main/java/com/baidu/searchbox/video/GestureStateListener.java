/*
 * Receives gesture phases; dir carries the detector's state code, and move and end get both the
 * start and current events.
 */
package com.baidu.searchbox.video;

import android.view.MotionEvent;

public interface GestureStateListener {
    public void onGestureBegin(int dir, MotionEvent event);
    public void onGestureMove(int dir, MotionEvent preEvent, MotionEvent sufEvent);
    public void onGestureEnd(int dir, MotionEvent preEvent, MotionEvent sufEvent);
}
