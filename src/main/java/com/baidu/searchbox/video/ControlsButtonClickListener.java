/*
 * Forwards any click to the activity's dismissHelpView; the view argument is ignored, so one
 * instance can serve several views.
 */
package com.baidu.searchbox.video;

import android.view.View;

class ControlsButtonClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ControlsButtonClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissHelpView();
    }
}
