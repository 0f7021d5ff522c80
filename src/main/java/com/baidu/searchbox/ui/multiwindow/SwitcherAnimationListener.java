/*
 * When the switcher's animation ends, this makes the switcher and its tabs visible again and
 * clears the switcher's animating flag.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.View;
import android.view.animation.Animation;

class SwitcherAnimationListener implements Animation.AnimationListener {
    final TabSwitcher switcher;

    SwitcherAnimationListener(TabSwitcher tabSwitcher) {
        switcher = tabSwitcher;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switcher.setSwitcherVisibility(View.VISIBLE);
        TabSwitcher.setTabsVisible(switcher, true);
        switcher.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
};
