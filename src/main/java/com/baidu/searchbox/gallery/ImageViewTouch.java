package com.baidu.searchbox.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One page of the image viewer: an image that zooms and pans.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScale() {
        return getCurrentScale();
    }

    public void zoomOut(float scale) {
        zoomOutBy(scale);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        zoomToPoint(scale, centerX, centerY);
    }

    @Override
    protected void panBy(float x, float y) {
        super.panBy(x, y);
        setImageMatrix(getImageViewMatrix());
    }
}
