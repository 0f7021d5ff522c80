/*
 * Posted when a tab's selection animation ends, this passes the tab to its listener's
 * onTabSelected. TabSwitcherAdapter turns that into an adapter selectTab call with the tab's
 * index.
 */
package com.baidu.searchbox.ui.multiwindow;

class TabSelectRunnable implements Runnable {
    final TabSelectionAnimationListener animationListener;
    TabSelectRunnable(TabSelectionAnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void run() {
        if (animationListener.tab.tabListener != null) {
            animationListener.tab.tabListener.onTabSelected(animationListener.tab);
        }
    }
}
