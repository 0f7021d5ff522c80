/*
 * On click, records in resumeAfterHelp whether the player was playing, then pauses and shows the
 * help view. The flag is read before pause so that it reflects the state from before the help view
 * opened.
 */
package com.baidu.searchbox.video;

import android.view.View;

class HelpButtonClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    HelpButtonClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resumeAfterHelp = this.activity.mPlayerController.isPlaying();
        Logger.info("VideoPlayerActivity", "onClick for help button begin mPreEntryHelpPlaying = " + this.activity.resumeAfterHelp);
        this.activity.mPlayerController.pause();
        this.activity.showHelpView();
    }
}
