package com.baidu.browser.framework;

import android.os.Handler;

/**
 * Main-thread handler of one frame view, for its delayed tasks.
 */
class FrameViewHandler extends Handler {
    final BdFrameView view;

    FrameViewHandler(final BdFrameView view) {
        this.view = view;
    }
}
