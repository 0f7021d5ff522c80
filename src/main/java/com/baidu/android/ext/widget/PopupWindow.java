package com.baidu.android.ext.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The platform popup window, with the short method names some callers use.
 */
public class PopupWindow extends android.widget.PopupWindow {

    public PopupWindow(Context context) {
        super(context);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /** setContentView */
    public void a(View contentView) {
        setContentView(contentView);
    }

    /** setBackgroundDrawable */
    public void a(Drawable background) {
        setBackgroundDrawable(background);
    }

    /** setFocusable */
    public void a(boolean focusable) {
        setFocusable(focusable);
    }

    /** setAnimationStyle */
    public void a(int animationStyle) {
        setAnimationStyle(animationStyle);
    }

    /** setOnDismissListener */
    public void a(com.baidu.android.ext.widget.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /** showAsDropDown with offsets */
    public void a(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }

    /** setHeight */
    public void b(int height) {
        setHeight(height);
    }

    /** showAsDropDown */
    public void b(View anchor) {
        showAsDropDown(anchor);
    }

    /** setWidth */
    public void c(int width) {
        setWidth(width);
    }

    /** getWidth */
    public int c() {
        return getWidth();
    }

    /** isShowing */
    public boolean d() {
        return isShowing();
    }

    /** dismiss */
    public void e() {
        dismiss();
    }
}
