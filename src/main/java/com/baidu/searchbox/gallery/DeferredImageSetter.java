/*
 * Runnable that holds a view, a BitmapRotation source and a reset-zoom flag, and applies them
 * through setDisplayState when it runs, so the call can be posted to run later.
 */
package com.baidu.searchbox.gallery;

class DeferredImageSetter implements Runnable {
    final ImageViewTouchBase view;
    final BitmapRotation source;
    final boolean resetZoom;

    DeferredImageSetter(ImageViewTouchBase view, BitmapRotation source,
            boolean resetZoom) {
        this.view = view;
        this.source = source;
        this.resetZoom = resetZoom;
    }

    @Override
    public void run() {
        view.setDisplayState(source, resetZoom);
    }
}
