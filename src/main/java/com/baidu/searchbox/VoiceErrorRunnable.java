package com.baidu.searchbox;

import com.baidu.searchbox_zte.R;

/**
 * Shows a recognition error code in the voice screen's hint.
 */
class VoiceErrorRunnable implements Runnable {
    final VoiceSearchActivity activity;
    final int code;

    VoiceErrorRunnable(VoiceSearchActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.hintText.setText(activity.getString(R.string.voice_error, code));
    }
}
