/*
 * Shows header images through an ImageSwitcher whose children are full-width image views stretched
 * with FIT_XY. After drawing its children, it draws a dark outer frame and a lighter inner frame
 * around itself. An optional overlay view can be drawn on top, shifted down by a set offset.
 * setOverlayView, setOverlayOffset and setOverlayVisible configure it, and only a visibility
 * change triggers a redraw.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class HomeHeaderBackground extends ImageSwitcher implements ViewSwitcher.ViewFactory {
    private Paint lightPaint;
    private Paint darkPaint;

    private static final int DARK_SHADOW = Color.argb(63, 0, 0, 0);
    private static final int LIGHT_SHADOW = Color.argb(50, 0, 0, 0);

    private boolean overlayVisible;
    private View overlayView;
    private int overlayOffset = 0;

    public HomeHeaderBackground(Context context) {
        super(context);
        initPaints(context);
    }

    public HomeHeaderBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        darkPaint = new Paint();
        lightPaint = new Paint();

        darkPaint.setColor(DARK_SHADOW);
        lightPaint.setColor(LIGHT_SHADOW);

        darkPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStyle(Paint.Style.STROKE);

        // setFactory makes the switcher build its children through makeView.
        setFactory(this);
    }

    public void setOverlayOffset(int offset) {
        overlayOffset = offset;
    }

    public void setOverlayView(View view) {
        overlayView = view;
    }

    public void setOverlayVisible(boolean visible) {
        boolean changed = visible != overlayVisible;

        overlayVisible = visible;
        if (changed) {
            invalidate();

            if (!overlayVisible) {
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int scrollY = getScrollY();
        View parent = (View) getParent();
        // The parent's scroll is added to the top only. The right and bottom edges are pulled in
        // by 1 px, and the light rect sits 1 px inside the dark one.
        int top = getTop() + parent.getScrollY() + scrollY;
        int bottom = getBottom() + scrollY - 1;
        int right = getRight() - 1;
        int left = getLeft();

        canvas.drawRect(left, top, right, bottom, darkPaint);
        canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, lightPaint);

        if (overlayVisible && overlayView != null) {
            // shift the canvas by the overlay offset
            int count = canvas.save();
            canvas.translate(0, overlayOffset);
            overlayView.draw(canvas);
            // restoreToCount undoes the translate, so nothing drawn afterwards is offset.
            canvas.restoreToCount(count);
        }
    }

    @Override
    public View makeView() {
        FillParentWidthImageView imageView = new FillParentWidthImageView(getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // FIT_XY stretches the image to the view's full width and measured height without keeping
        // its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
