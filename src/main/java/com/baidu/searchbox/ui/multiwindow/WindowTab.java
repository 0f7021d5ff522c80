package com.baidu.searchbox.ui.multiwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One window in the switcher: the window's snapshot with a close button. It reports the end of
 * its select and remove animations to its tabListener.
 */
public class WindowTab extends FrameLayout implements View.OnClickListener {

    private static final int ANIMATION_DURATION = 200;

    TabSwitcherListener tabListener;

    private final ImageView imageView;
    private final TextView closeButton;
    private int imageWidth;
    private int imageHeight;

    public WindowTab(Context context) {
        this(context, null);
    }

    public WindowTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setBackgroundColor(0xFFFFFFFF);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        closeButton.setTextSize(24);
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setBackgroundColor(0xFFE53935);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(16, 0, 16, 0);
        closeButton.setOnClickListener(this);
        addView(closeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    int getImageWidth() {
        return imageWidth;
    }

    int getImageHeight() {
        return imageHeight;
    }

    /**
     * Leaves room above the snapshot for the search box the window shows.
     */
    public void setTopOffset(int offset) {
        imageView.setPadding(0, offset, 0, 0);
    }

    void startSelectAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new EaseOutInterpolator());
        animation.setAnimationListener(new TabSelectionAnimationListener(this));
        startAnimation(animation);
    }

    void startRemoveAnimation() {
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f));
        animation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new TabRemovalAnimationListener(this));
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if (tabListener != null) {
            tabListener.onTabDeleted(this);
        }
    }
}
