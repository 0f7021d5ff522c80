/*
 * Repeats deletion in the T9 edit box. Message 1 deletes at the cursor and reposts itself after 50
 * ms, looping until message 2 arrives. Message 2 removes the pending message 1 and so stops the
 * loop.
 */
package com.baidu.searchbox.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to perform repeat delete.
 */
class T9RepeatHandler extends Handler {

    final T9EditText editText;

    T9RepeatHandler(T9EditText editText) {
        this.editText = editText;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                editText.deleteAtCursor();
                sendEmptyMessageDelayed(1, 50L);
                break;
            case 2:
                removeMessages(1);
                break;
        }
    }
}
