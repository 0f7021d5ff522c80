/*
 * Worker loop that posts a UiUpdateRunnable to the UI thread while the activity's isRecording flag
 * is true, then clears the activity's pollThread reference.
 */
package com.baidu.searchbox;

class VoiceSearchPoller implements Runnable {
    final VoiceSearchActivity activity;
    
    VoiceSearchPoller(VoiceSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Posts a UI update every 50 ms while recording is active
        while (activity.isRecording) {
            activity.runOnUiThread(new UiUpdateRunnable(this));
            try {
                Thread.sleep(50);
            } catch (InterruptedException exception) {
                // An interrupt does not end the loop; only isRecording turning false does.
                exception.printStackTrace();
            }
        }
        activity.pollThread = null;
    }
}
