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
        if (this.activity.volumeBar != null) {
            // isShown is also false when an ancestor is hidden, so that case sets VISIBLE (0);
            // otherwise GONE (8).
            if (this.activity.volumeBar.isShown()) {
                this.activity.volumeBar.setVisibility(8);
            } else {
                this.activity.volumeBar.setVisibility(0);
            }
        }
    }
}
