/*
 * Runnable that fills the window's content view from a card by calling setDataInView.
 */
package com.baidu.browser.framework;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.intelligentcard.CardInfo;

class RestoreDataTask implements Runnable {

    final BdWindow window;
    final CardInfo card;

    RestoreDataTask(final BdWindow window, final CardInfo card) {
        this.window = window;
        this.card = card;
    }

    @Override
    public void run() {
        // Logs only when BdWindow.DEBUG is set.
        if (BdWindow.DEBUG) {
            Log.d("BdWindow", "setDataInView");
        }
        window.setDataInView(this.card, this.window.contentView);
    }

}
