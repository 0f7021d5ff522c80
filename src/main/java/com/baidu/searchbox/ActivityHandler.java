package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of a screen. Message 1 marks 5 s in the foreground after coming back; BaseActivity's
 * onStop drops it when the app leaves again sooner.
 */
class ActivityHandler extends Handler {
    final BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
