/*
 * Animation listener that posts the wrapper's endAction when the animation ends; start and repeat
 * do nothing.
 */
package com.baidu.browser.framework;

import android.view.animation.Animation;

class WrapperAnimationEndListener implements Animation.AnimationListener {

    final BdWindowWrapper wrapper;

    WrapperAnimationEndListener(final BdWindowWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Posting makes endAction run after this callback returns, not inside the animation's own
        // callback.
        this.wrapper.post(this.wrapper.endAction);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
