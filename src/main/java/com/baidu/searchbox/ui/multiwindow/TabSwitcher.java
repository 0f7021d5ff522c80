package com.baidu.searchbox.ui.multiwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the windows as a horizontal row of snapshot tabs with the current one centred. Dragging
 * pages through them, tapping the current tab enters its window, tapping another one brings it to
 * the centre, and a tab's close button deletes its window.
 */
public class TabSwitcher extends ViewGroup implements View.OnClickListener {

    private static final int ANIMATION_DURATION = 200;
    private static final int SNAP_DURATION = 300;

    WindowTabAdapter adapter;
    List tabs = new ArrayList();
    boolean animating;
    Runnable hideRunnable = new HideSwitcherRunnable(this);
    private final Runnable showTabInfo = new Runnable() {
        @Override
        public void run() {
            updateTabInfo();
        }
    };

    private final TabSwitcherListener tabListener = new TabSwitcherAdapter(this);
    private TabEventListener eventListener;
    private int currentIndex;
    private int tabWidth;
    private int tabHeight;
    private int tabMargin;
    private int searchBoxHeight;

    private final Scroller scroller;
    private final OverscrollEffect leftEdge;
    private final OverscrollEffect rightEdge;
    private final int touchSlop;
    private boolean dragging;
    private float downX;
    private float lastX;

    public TabSwitcher(Context context) {
        this(context, null);
    }

    public TabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new EaseOutInterpolator());
        leftEdge = new OverscrollEffect(context);
        rightEdge = new OverscrollEffect(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    static void setTabsVisible(TabSwitcher switcher, boolean visible) {
        for (Object tab : switcher.tabs) {
            ((WindowTab) tab).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    static void closeTab(TabSwitcher switcher, WindowTab tab) {
        int index = switcher.tabs.indexOf(tab);
        if (index >= 0) {
            switcher.removeTabAt(index);
        }
    }

    static void deleteTab(TabSwitcher switcher, WindowTab tab) {
        int index = switcher.tabs.indexOf(tab);
        if (index >= 0 && switcher.eventListener != null && !switcher.animating) {
            switcher.eventListener.onTabDelete(index, tab, switcher);
        }
    }

    public void setTabEventListener(TabEventListener listener) {
        eventListener = listener;
    }

    public void setSearchBoxHeight(int height) {
        searchBoxHeight = height;
    }

    public void setTabMargin(int margin) {
        tabMargin = margin;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, index);
    }

    public void setSwitcherVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Builds one tab per window, with tabs of the given image size, and fades the switcher in.
     */
    public void setAdapter(WindowTabAdapter adapter, int width, int height) {
        reset();
        this.adapter = adapter;
        tabWidth = width;
        tabHeight = height;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabs.add(createTab(i));
        }
        currentIndex = Math.min(currentIndex, Math.max(0, count - 1));
        // The owner sets its event listener and the views it fills after the adapter, so the
        // first tab info goes out once the current message is done.
        post(showTabInfo);

        animating = true;
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new SwitcherAnimationListener(this));
        startAnimation(animation);
    }

    private WindowTab createTab(int index) {
        WindowTab tab = new WindowTab(getContext());
        tab.tabListener = tabListener;
        tab.setImageSize(tabWidth, tabHeight);
        tab.setImageBitmap(adapter.getTabBitmap(index, tab, this));
        tab.setOnClickListener(this);
        addView(tab, index);
        return tab;
    }

    public void reset() {
        scroller.abortAnimation();
        adapter = null;
        tabs.clear();
        removeAllViews();
        animating = false;
    }

    /**
     * Opens a new window at this position and enters it.
     */
    public void addTab(int index) {
        if (adapter == null || animating) {
            return;
        }
        adapter.createTab(index);
        tabs.add(index, createTab(index));
        currentIndex = index;
        requestLayout();
        updateTabInfo();
        adapter.selectTab(index);
    }

    public void performTabClick(int index) {
        if (index < 0 || index >= tabs.size() || animating) {
            return;
        }
        if (index == currentIndex) {
            animating = true;
            ((WindowTab) tabs.get(index)).startSelectAnimation();
        } else {
            snapTo(index);
        }
    }

    public void enterTab(int index) {
        currentIndex = index;
        if (adapter != null) {
            adapter.onTabEntered(index);
        }
    }

    /**
     * Removes the tab and its window; a tab right of it then takes its place.
     */
    public void removeTabAt(int index) {
        if (adapter == null || index < 0 || index >= tabs.size()) {
            return;
        }
        WindowTab tab = (WindowTab) tabs.get(index);
        adapter.onTabRemoved(index, index == currentIndex);
        adapter.onTabDestroyed(index);
        if (index < currentIndex || currentIndex >= tabs.size() - 1) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
        tab.startRemoveAnimation();
    }

    /**
     * Called when the last tab went away: enters the window that remains.
     */
    public void closeSwitcher() {
        if (adapter != null && adapter.getCount() > 0) {
            adapter.selectTab(0);
        }
    }

    public void animateOut(Runnable endAction) {
        animating = true;
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ActionAnimationListener(this, endAction));
        startAnimation(animation);
    }

    private void updateTabInfo() {
        if (eventListener != null && currentIndex < tabs.size()) {
            eventListener.updateTabInfo(currentIndex, currentIndex);
        }
    }

    private int getTabStep() {
        return tabWidth + tabMargin;
    }

    private void snapTo(int index) {
        currentIndex = Math.max(0, Math.min(index, tabs.size() - 1));
        int target = currentIndex * getTabStep();
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SNAP_DURATION);
        invalidate();
        updateTabInfo();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (!dragging && tabs.size() > 0) {
            snapTo(currentIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOf(v);
        if (index >= 0 && eventListener != null) {
            eventListener.onTabClick(index, (WindowTab) v, this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            WindowTab tab = (WindowTab) getChildAt(i);
            int w = tab.getImageWidth() > 0 ? tab.getImageWidth() : tabWidth;
            int h = tab.getImageHeight() > 0 ? tab.getImageHeight() : tabHeight;
            tab.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
        leftEdge.setSize(height, width);
        rightEdge.setSize(height, width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = (r - l - tabWidth) / 2;
        int top = Math.max(searchBoxHeight, (b - t - tabHeight) / 2);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            int x = left + i * getTabStep();
            tab.layout(x, top, x + tab.getMeasuredWidth(), top + tab.getMeasuredHeight());
        }
        if (!dragging && scroller.isFinished()) {
            scrollTo(currentIndex * getTabStep(), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            lastX = downX;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!animating && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                lastX = ev.getX();
            }
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            lastX = downX;
            scroller.abortAnimation();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (animating) {
                return true;
            }
            float delta = lastX - ev.getX();
            lastX = ev.getX();
            dragging = true;
            int max = Math.max(0, (tabs.size() - 1) * getTabStep());
            int x = (int) (getScrollX() + delta);
            if (x < 0) {
                leftEdge.pull(delta / getWidth());
                x = 0;
            } else if (x > max) {
                rightEdge.pull(delta / getWidth());
                x = max;
            }
            scrollTo(x, 0);
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            leftEdge.release();
            rightEdge.release();
            int step = getTabStep();
            snapTo(step > 0 ? (getScrollX() + step / 2) / step : 0);
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean invalidate = false;
        if (!leftEdge.isFinished()) {
            int count = canvas.save();
            canvas.translate(getScrollX(), getHeight());
            canvas.rotate(270);
            invalidate |= leftEdge.draw(canvas);
            canvas.restoreToCount(count);
        }
        if (!rightEdge.isFinished()) {
            int count = canvas.save();
            canvas.translate(getScrollX() + getWidth(), 0);
            canvas.rotate(90);
            invalidate |= rightEdge.draw(canvas);
            canvas.restoreToCount(count);
        }
        if (invalidate) {
            invalidate();
        }
    }
}
