/*
 * Detaches the tab from its parent if it still has one, then tells the tab's listener. When that
 * listener is a TabSwitcherAdapter, the tab is dropped from the switcher's list and the remaining
 * count is reported.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.ViewGroup;

class TabRemoveRunnable implements Runnable {
    final TabRemovalAnimationListener listener;
    TabRemoveRunnable(TabRemovalAnimationListener ani) {
        listener = ani;
    }

    @Override
    public void run() {
        ViewGroup parent = (ViewGroup)listener.tab.getParent();
        if (parent != null) {
            parent.removeView(listener.tab);
        }
        if (listener.tab.tabListener != null) {
            listener.tab.tabListener.onTabRemoved(listener.tab);
        }
    }
};
