/*
 * When the animation ends, posts a new HomeUpdateTask built from this listener to the view's
 * queue, so the update runs after the current animation callback returns. Start and repeat events
 * are ignored.
 */
package com.baidu.searchbox.home;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationEndListener implements Animation.AnimationListener {
    final HomeMainFragment fragment;
    final View view;

    ViewAnimationEndListener(HomeMainFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        view.post(new HomeUpdateTask(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
