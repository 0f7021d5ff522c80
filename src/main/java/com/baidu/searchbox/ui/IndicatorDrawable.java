/*
 * Draws a row of indicator images, using the selected image at the selected index and the normal
 * image everywhere else, placed side by side and centered in the bounds. The bounds are sized only
 * in the constructor from the initial count. setCount later changes how many images are drawn but
 * not the bounds, which the intrinsic size reports. Alpha is stored and applied to each image at
 * draw time.
 */
package com.baidu.searchbox.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IndicatorDrawable extends Drawable {

    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    private int count;

    /**
     * -1 means no index is selected, so every image is drawn with the normal drawable.
     */
    private int selectedIndex = -1;
    private int alpha = 255;

    public IndicatorDrawable(Resources res, int selectedRes, int normalRes,
            int count) {
        selectedDrawable = res.getDrawable(selectedRes);
        normalDrawable = res.getDrawable(normalRes);
        selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(),
                selectedDrawable.getIntrinsicHeight());
        normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(),
                normalDrawable.getIntrinsicHeight());

        int height = Math.max(normalDrawable.getIntrinsicHeight(),
                selectedDrawable.getIntrinsicHeight());
        this.count = count;
        int width = measureTotalWidth(count);
        setBounds(0, 0, width, height);

    }

    /**
     * The width assumes exactly one selected image among count images; e.g. count 5, normal width
     * 10 and selected width 14 give 4*10+14 = 54.
     */
    private int measureTotalWidth(int count) {

        return (count - 1) * normalDrawable.getIntrinsicWidth()
                + selectedDrawable.getIntrinsicWidth();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        setCount(count);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        int count = this.count;
        int width = measureTotalWidth(count);
        // Centers the row horizontally; integer division rounds toward zero, e.g. bounds width 60
        // and row width 54 shift by 3.
        canvas.translate((getBounds().width() - width) / 2, 0);
        for (int i = 0; i < count; i++) {
            Drawable d = null;
            if (i == selectedIndex) {
                d = selectedDrawable;
            } else {
                d = normalDrawable;
            }
            // Alpha is pushed onto the child images on every draw so that a return to opaque takes effect.
            d.setAlpha(alpha);
            d.draw(canvas);

            // Advances by the width of the image just drawn, so a wider selected image pushes the
            // later images right.
            canvas.translate(d.getIntrinsicWidth(), 0);
        }
        canvas.restoreToCount(saveCount);
    }

}
