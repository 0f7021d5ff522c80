package com.baidu.browser.framework;

import android.view.View;

/**
 * Runs a while after a card was added: the card is now subscribed, so the ding bar goes away.
 */
class DingResetTask implements Runnable {
    final DingClickListener listener;

    DingResetTask(final DingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BdWindow window = listener.window;
        window.dingButton.setVisibility(View.GONE);
        window.dingText.setVisibility(View.GONE);
    }
}
