package com.baidu.searchbox.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the player locked when the screen goes off, so that onResume shows the paused screen.
 */
class ScreenOffReceiver extends BroadcastReceiver {

    final VideoPlayerActivity activity;

    ScreenOffReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            activity.mScreenLockState = true;
        }
    }
}
