package com.baidu.searchbox.video;

import android.view.View;

class ToggleVolumeViewClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ToggleVolumeViewClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing while the volume bar is null.
        if (this.activity.soundSeekBar != null) {
            // isShown is also false when an ancestor is hidden, so that case sets VISIBLE (0);
            // otherwise GONE (8).
            if (this.activity.soundSeekBar.isShown()) {
                this.activity.soundSeekBar.setVisibility(8);
            } else {
                this.activity.soundSeekBar.setVisibility(0);
            }
        }
    }
}
