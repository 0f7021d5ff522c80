/*
 * When a tab's selection animation ends, this posts a TabSelectRunnable to the tab, so the
 * selection callback runs on a later pass of the message queue.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.animation.Animation;

class TabSelectionAnimationListener implements Animation.AnimationListener {
    final WindowTab tab;

    TabSelectionAnimationListener(WindowTab aTab) {
        tab = aTab;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        tab.post(new TabSelectRunnable(this));
    }
};
