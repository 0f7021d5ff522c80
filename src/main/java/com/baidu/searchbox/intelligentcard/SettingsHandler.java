/*
 * Updates CardSettingsActivity from messages. Message 0 hides the progress bar and removes the
 * error view. Message 1 hides it and shows the error view for arg1, and other messages are
 * ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.os.Handler;
import android.os.Message;

class SettingsHandler extends Handler {
    final CardSettingsActivity activity;

    /**
     * With no Looper given, messages run on the thread that built this handler, which needs a
     * Looper.
     */
    SettingsHandler(CardSettingsActivity cardSettingsActivity) {
        this.activity = cardSettingsActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.hideProgressBar();
                this.activity.removeErrorView();
                return;
            case 1:
                this.activity.hideProgressBar();
                this.activity.showErrorView(message.arg1);
                return;
            default:
                return;
        }
    }
}
