/*
 * Handler that drives the window's stepped scroll animations through message codes 105 and 106.
 * Each step schedules the next one with a 50 ms delay until scrollCount runs out.
 */
package com.baidu.browser.framework;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WindowMessageHandler extends Handler {
    final BdWindow window;

    WindowMessageHandler(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Code 105 scrolls up by scrollStep/5 each step, but only while the window is shown.
            // With scrollStep=500 and scrollCount=5, it makes five -100 steps, then resets the
            // scroll to 0. If the window stops being shown, the chain stops with no reset and
            // scrollCount unchanged.
            case 105:
                // scroll step by step while shown, then reset the offset
                this.window.log("================ SCROLL_MESSAGE_MOVING_DOWN count=" + window.scrollCount + "mInForeground=" + window.isShown());
                if (window.isShown()) {
                    // Post-decrement means a count of 5 allows steps at values 5,4,3,2,1. The
                    // failing check leaves the count at -1, and integer division drops remainders,
                    // so a step of 503 moves by 100.
                    if (this.window.scrollCount-- > 0) {
                        this.window.scrollContentBy(0, -this.window.scrollStep / 5);
                        this.window.handler.sendMessageDelayed(this.window.handler.obtainMessage(105), 50);
                    } else {
                        this.window.scrollContentTo(0, 0);
                    }
                }
                break;
                
            // Code 106 runs whether or not the window is shown and scrolls down by scrollStep/5.
            // When the count runs out, it resets the scroll and calls showView(null).
            case 106:
                // scroll step by step, then reset the offset and show the view
                if (this.window.scrollCount-- > 0) {
                    this.window.scrollContentBy(0, this.window.scrollStep / 5);
                    this.window.handler.sendMessageDelayed(this.window.handler.obtainMessage(106), 50);
                } else {
                    this.window.scrollContentTo(0, 0);
                    this.window.showView((View) null);
                }
                break;
        }
    }
}
