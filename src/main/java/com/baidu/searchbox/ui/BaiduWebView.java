/*
 * Web view with a transparent background that can pause its own redraws. While the static flag set
 * by prepareForAnimation is on, all three invalidate overloads do nothing until
 * releaseForAnimation clears it. It also requests focus on touch before normal touch handling.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

public class BaiduWebView extends BaseWebView {

    private static final String TAG = BaiduWebView.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Static, so it is shared by every instance: one prepareForAnimation call pauses invalidation
     * for all BaiduWebViews in the process.
     */
    private static boolean sStartAnimation = false;

    public BaiduWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set background of webview to transparent.
        setBackgroundResource(R.drawable.transparent_drawable);
    }

    public static void prepareForAnimation() {
        sStartAnimation = true;
    }

    public static void releaseForAnimation() {
        sStartAnimation = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (DEBUG) {
            Log.d(TAG, "*********************BaiduWebView drawing");
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Skipped invalidations are not replayed when the flag is cleared; a later invalidate is
        // needed before the view redraws.
        if (!sStartAnimation) {
            super.invalidate();
        }
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (!sStartAnimation) {
            super.invalidate(l, t, r, b);
        }
    }

    @Override
    public void invalidate(Rect dirty) {
        if (!sStartAnimation) {
            super.invalidate(dirty);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Focus is requested first so the view already holds it when BaseWebView handles the
        // event.
        if (!isFocused()) {
            requestFocus();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
