/*
 * Handles voice search status messages on the handler's thread, mapping each what code to a state
 * change on the activity. Codes 2 to 6 clear isRecording, which ends the VoiceSearchPoller loop;
 * code 7 sets it and starts volume updates. Codes 1 and 8 only change the shown state, and other
 * codes go to the base Handler.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

class VoiceSearchHandler extends Handler {
    final VoiceSearchActivity activity;
    
    VoiceSearchHandler(VoiceSearchActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                activity.showReadyState();
                break;
            }
            case 2: {
                activity.isRecording = false;
                activity.showErrorState();
                break;
            }
            case 3: {
                activity.isRecording = false;
                break;
            }
            case 4: {
                activity.isRecording = false;
                @SuppressWarnings("unchecked")
                ArrayList<String> contents = (ArrayList<String>) message.obj;
                activity.showResults(contents);
                break;
            }
            case 5: {
                activity.isRecording = false;
                activity.showNoResultState();
                break;
            }
            case 6: {
                activity.isRecording = false;
                activity.showTimeoutState();
                break;
            }
            case 7: {
                activity.speakButton.setEnabled(false);
                activity.speakButton.setText(R.string.voice_end_speak);
                activity.hintText.setText("");
                // Set before startVolumeUpdates, since a VoiceSearchPoller loop runs only while
                // this flag is true.
                activity.isRecording = true;
                activity.startVolumeUpdates();
                break;
            }
            case 8: {
                activity.showThinkingState();
                break;
            }
            default: {
                super.handleMessage(message);
                break;
            }
        }
    }
}
