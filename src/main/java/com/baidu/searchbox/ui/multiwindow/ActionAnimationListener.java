/*
 * Runs an optional end action when an animation finishes, then posts the switcher's hideRunnable
 * to the switcher's view queue, so the hide step runs after this animation callback has returned
 * rather than inside it.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.animation.Animation;

class ActionAnimationListener implements Animation.AnimationListener {
    final TabSwitcher switcher;
    final Runnable endAction;

    ActionAnimationListener(TabSwitcher sw, Runnable endAction) {
        switcher = sw;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
            endAction.run();
        }
        switcher.post(switcher.hideRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
};
