package com.baidu.searchbox;

/**
 * Refreshes the volume meter of the voice screen.
 */
class UiUpdateRunnable implements Runnable {
    final VoiceSearchPoller poller;

    UiUpdateRunnable(VoiceSearchPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        poller.activity.updateVolume();
    }
}
