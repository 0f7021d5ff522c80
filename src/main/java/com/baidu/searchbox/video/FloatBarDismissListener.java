package com.baidu.searchbox.video;

import android.view.animation.Animation;

/**
 * Removes the float bar once its dismiss animation has ended.
 */
class FloatBarDismissListener implements Animation.AnimationListener {

    final FloatBarExitListener owner;

    FloatBarDismissListener(FloatBarExitListener owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.trigger.hideFloatBar();
    }
}
