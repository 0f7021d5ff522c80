package com.baidu.searchbox.ui;

import com.baidu.searchbox.gallery.BitmapRotation;

/**
 * Applies a bitmap state that arrived before the view was laid out.
 */
class ImageRecenterRunnable implements Runnable {
    final ImageViewTouchBase view;
    final BitmapRotation state;
    final boolean reset;

    ImageRecenterRunnable(ImageViewTouchBase view, BitmapRotation state, boolean reset) {
        this.view = view;
        this.state = state;
        this.reset = reset;
    }

    @Override
    public void run() {
        view.setBitmapState(state, reset);
    }
}
