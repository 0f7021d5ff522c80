package com.baidu.searchbox.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the screenshot's fade-out while the input box opens: the screenshot is hidden.
 */
class InputAnimationListener implements Animation.AnimationListener {

    final HomeView homeView;
    final SearchItemHolder holder;

    InputAnimationListener(HomeView homeView, SearchItemHolder holder) {
        this.homeView = homeView;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.screenshotView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
