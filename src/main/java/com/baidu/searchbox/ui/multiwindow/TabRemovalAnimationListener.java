/*
 * When a tab's removal animation ends, this posts a TabRemoveRunnable to the tab, so the view is
 * detached after the animation callback returns.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.animation.Animation;

class TabRemovalAnimationListener implements Animation.AnimationListener {
    final WindowTab tab;

    TabRemovalAnimationListener(WindowTab aTab) {
        tab = aTab;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        tab.post(new TabRemoveRunnable(this));
    }
};
