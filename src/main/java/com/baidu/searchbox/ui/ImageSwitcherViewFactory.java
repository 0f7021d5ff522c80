/*
 * Supplies the child views of an image switcher for the home view. Each call builds a new image
 * view, scaled to fit and centered, that fills its frame parent.
 */
package com.baidu.searchbox.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageSwitcherViewFactory implements ViewSwitcher.ViewFactory {

    final HomeView homeView;

    ImageSwitcherViewFactory(HomeView homeView) {
        this.homeView = homeView;
    }

    public View makeView() {
        ImageView iv = new ImageView(homeView.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // FILL_PARENT is the older name for MATCH_PARENT; both axes fill the switcher's frame.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        iv.setLayoutParams(params);

        return iv;
    }
}
