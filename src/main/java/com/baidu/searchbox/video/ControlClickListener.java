/*
 * Forwards every click, from whichever view carries this listener, to the activity's toggleZoom;
 * the clicked view is ignored.
 */
package com.baidu.searchbox.video;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ControlClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleZoom();
    }
}
