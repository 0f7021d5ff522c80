package com.baidu.searchbox.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch, so the view's own touch and click handling never runs.
 */
class TouchConsumer implements View.OnTouchListener {
    final VideoPlayerActivity activity;

    TouchConsumer(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
