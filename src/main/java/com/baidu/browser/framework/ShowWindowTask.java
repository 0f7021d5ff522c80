/*
 * Runnable that shows the window's content view and, on older platforms, starts a stepped scroll
 * animation.
 */
package com.baidu.browser.framework;

import android.os.Build;
import android.view.View;

class ShowWindowTask implements Runnable {

    final BdWindow window;

    ShowWindowTask(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void run() {

        this.window.showView((View) this.window.contentView);

        // On API 15 and below, the content first jumps to scrollStep. Message 105 then makes
        // WindowMessageHandler scroll back by scrollStep/5 every 50 ms and finally reset the
        // scroll to 0.
        if (Build.VERSION.SDK_INT <= 15) {
            this.window.scrollContentTo(0, this.window.scrollStep);
            // start the stepped scrolling
            this.window.handler.sendEmptyMessage(105);
        }
    }
}
