package com.baidu.searchbox.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-in of the screenshot while the input box closes: the screenshot shows from its start.
 */
class HomeAnimationListener implements Animation.AnimationListener {

    final HomeView homeView;
    final SearchItemHolder holder;

    HomeAnimationListener(HomeView homeView, SearchItemHolder holder) {
        this.homeView = homeView;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        holder.screenshotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
