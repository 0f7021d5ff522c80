/*
 * Resets the switcher and hides its parent view, but only when the switcher has no adapter. If an
 * adapter is set, running it does nothing.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.View;
import android.view.ViewGroup;

class HideSwitcherRunnable implements Runnable {
    final TabSwitcher switcher;

    HideSwitcherRunnable(TabSwitcher sw) {
        switcher = sw;
    }

    @Override
    public void run() {
        if (switcher.adapter == null) {
            switcher.reset();
            ((ViewGroup)switcher.getParent()).setVisibility(View.GONE);
        }
    }
};
