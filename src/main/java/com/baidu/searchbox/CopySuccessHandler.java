/*
 * Handler for the about-settings screen that shows a long "copy success!" toast, using the
 * activity as the toast's context.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CopySuccessHandler extends Handler {
    final AboutSettingsActivity activity;
    
    /**
     * The no-argument Handler constructor binds to the creating thread's looper, so messages are
     * handled on that thread.
     */
    CopySuccessHandler(AboutSettingsActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message message) {
        // Only what 0 is handled.
        if (message.what == 0) {
            Toast.makeText(activity, "copy success!", Toast.LENGTH_LONG).show();
        }
    }
}
