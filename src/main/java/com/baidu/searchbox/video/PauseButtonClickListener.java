/*
 * Logs the click and hands it to the activity's togglePlayback, so the choice between playing and
 * pausing rests with the activity.
 */
package com.baidu.searchbox.video;

import android.view.View;

class PauseButtonClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    PauseButtonClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        Logger.info("VideoPlayerActivity", "onClick for pause button");
        this.activity.togglePlayback();
    }
}
