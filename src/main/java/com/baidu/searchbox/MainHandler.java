/*
 * Handles two message codes for the main activity: 7 clears exitPending, and 8 retries the
 * add-shortcut prompt. Other codes are ignored.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;
    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 7:
                this.activity.exitPending = false;
                return;
            case 8:
                // retry every 5 seconds while attempts remain
                if (MainActivity.DEFAULT_LAUNCH_LIMIT > 0 &&
                        !this.activity.promptAddShortcut(false)) {
                    // DEFAULT_LAUNCH_LIMIT is static, so the count is shared. Starting at 2 with
                    // the prompt always returning false, the prompt runs twice, and the third
                    // message stops without calling it.
                    MainActivity.DEFAULT_LAUNCH_LIMIT--;
                    sendEmptyMessageDelayed(8, 5000);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
