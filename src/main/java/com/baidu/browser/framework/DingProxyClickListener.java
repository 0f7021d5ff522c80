/*
 * Forwards a click to the window's ding button, but only while that button is visible.
 */
package com.baidu.browser.framework;

import android.view.View;

class DingProxyClickListener implements View.OnClickListener {
    final BdWindow window;

    DingProxyClickListener(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(final View v) {
        if (window.dingButton.getVisibility() == View.VISIBLE) {
            window.dingButton.performClick();
        }
    }
}
