/*
 * Keeps the time labels in step with the progress seek bar and seeks the player when the user
 * releases the bar. The bar's progress is used directly as the player position. Touching the bar
 * cancels message 1, the periodic position poll, so it cannot move the bar during a drag.
 */
package com.baidu.searchbox.video;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerActivity activity;

    SeekBarChangeListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("VideoPlayerActivity", "SeekBar: onProgressChanged progress: " + progress);
        this.activity.setTimeText(this.activity.mTimeCurrent, progress);
        // stateFlag is true while mTextInfo holds volume text, so the position goes there only
        // otherwise.
        if (!this.activity.stateFlag) {
            this.activity.setTimeText(this.activity.mTextInfo, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("VideoPlayerActivity", "SeekBar: onStartTrackingTouch ");
        this.activity.mMainHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        this.activity.mPlayerController.seekTo(progress);
        Logger.debug("VideoPlayerActivity", "SeekBar: onStopTrackingTouch " + progress);
    }
}
