package com.baidu.searchbox.ui.multiwindow;

import android.view.animation.Animation;

/**
 * Runs an optional end action when an animation finishes, then schedules the switcher hide.
 */
class ActionAnimationListener implements Animation.AnimationListener {
    final TabSwitcher switcher;
    final Runnable endAction;

    ActionAnimationListener(TabSwitcher sw, Runnable aRunnable) {
        switcher = sw;
        this.endAction = aRunnable;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        // The end action runs first; the hide is posted, so it runs after this callback returns.
        if (endAction != null) {
            endAction.run();
        }
        switcher.post(switcher.hideRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {}

    @Override
    public void onAnimationStart(Animation arg0) {}
};
