/*
 * Finishes the VideoPlayerActivity passed in at construction on any click, whatever view was
 * clicked.
 */
package com.baidu.searchbox.video;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    CloseButtonClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
