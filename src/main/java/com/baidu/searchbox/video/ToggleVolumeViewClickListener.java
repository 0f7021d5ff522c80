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
            // isShown is also false when an ancestor is hidden, so that case sets VISIBLE;
            // otherwise GONE.
            if (this.activity.soundSeekBar.isShown()) {
                this.activity.soundSeekBar.setVisibility(View.GONE);
            } else {
                this.activity.soundSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
