package com.baidu.browser.framework;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Holds the frame's windows, one shown at a time. A window with the search box fills the wrapper
 * below the top offset (the search box); the home page, which has its own, fills all of it. A switch shows the new window, runs its animation and then, in finish,
 * hides the old one and loads the URL that waited for the switch.
 */
public class BdWindowWrapper extends RelativeLayout {
    private static final long ANIMATION_DURATION = 250;

    Runnable endAction;

    private int topOffset;
    private BdWindow shownWindow;
    private BdWindow outgoingWindow;
    private String pendingUrl;

    public BdWindowWrapper(Context context) {
        super(context);
        endAction = new WindowWrapperTask(this);
    }

    public void setTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            requestLayout();
        }
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void switchToWindow(BdWindow window, BdFrameView.WindowStwitchAnimation animation, String url2Load) {
        // A switch still running is completed first.
        finish();
        removeCallbacks(endAction);

        if (window.getParent() != this) {
            if (window.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            addView(window);
        }
        outgoingWindow = shownWindow == window ? null : shownWindow;
        shownWindow = window;
        pendingUrl = url2Load;
        window.setVisibility(View.VISIBLE);

        Animation anim = null;
        if (animation == BdFrameView.WindowStwitchAnimation.NEW_WINDOW) {
            window.bringToFront();
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setAnimationListener(new WrapperAnimationEndListener2(this));
            anim.setDuration(ANIMATION_DURATION);
            window.startAnimation(anim);
        } else if (animation == BdFrameView.WindowStwitchAnimation.CLOSE_WINDOW && outgoingWindow != null) {
            outgoingWindow.bringToFront();
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setAnimationListener(new WrapperAnimationEndListener(this));
            anim.setDuration(ANIMATION_DURATION);
            outgoingWindow.startAnimation(anim);
        }

        if (anim == null) {
            finish();
        } else {
            // An animation that never draws (the frame is not on screen) still ends the switch.
            postDelayed(endAction, ANIMATION_DURATION + 50);
        }
    }

    /**
     * Ends the current switch: the old window is hidden and the waiting URL is loaded into the
     * new one. Running it again does nothing.
     */
    public void finish() {
        BdWindow outgoing = outgoingWindow;
        outgoingWindow = null;
        if (outgoing != null && outgoing != shownWindow) {
            outgoing.clearAnimation();
            outgoing.setVisibility(View.GONE);
        }
        String url = pendingUrl;
        pendingUrl = null;
        if (url != null && shownWindow != null) {
            shownWindow.loadUrl(url);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - offsetOf(child)), MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(0, offsetOf(child), r - l, b - t);
            }
        }
    }

    private int offsetOf(View child) {
        return child instanceof BdWindow && !((BdWindow) child).hasSearchBox() ? 0 : topOffset;
    }
}
