package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Container that rests scrolled down to maxScrollY. Dragging down while its scroll view is at the
 * top pulls the content down towards 0, damped by adjustDrag; on release it springs back. It
 * stands aside while a child scrolls.
 */
public class DrawerContainer extends FrameLayout {
    protected int maxScrollY;

    private HomeScrollView scrollView;
    private Scroller scroller;
    private int touchSlop;
    private boolean childScrolling;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;

    public DrawerContainer(Context context) {
        super(context);
        init(context);
    }

    public DrawerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollView(HomeScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Outside a drag the container goes back to its rest position.
     */
    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        if (!dragging && scroller.isFinished() && getScrollY() != maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    public void setChildScrolling(boolean childScrolling) {
        this.childScrolling = childScrolling;
    }

    protected float adjustDrag(float drag) {
        return drag;
    }

    /**
     * Called when the scroll view scrolls, with the change and its new offset.
     */
    public void onDrawerScroll(int delta, int scrollY) {
        invalidate();
    }

    public void onChildScrolled(int oldY, int newY) {
        onDrawerScroll(newY - oldY, newY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            lastY = downY;
            childScrolling = false;
            dragging = false;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                dragging = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && !childScrolling) {
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                boolean atTop = scrollView == null || scrollView.getScrollY() <= 0;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx
                        && ((dy > 0 && atTop) || getScrollY() < maxScrollY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                release();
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
            lastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                if (childScrolling || Math.abs(ev.getY() - downY) <= touchSlop) {
                    return true;
                }
                dragging = true;
            }
            float drag = adjustDrag(lastY - ev.getY());
            lastY = ev.getY();
            int y = (int) (getScrollY() + drag);
            scrollTo(0, Math.max(0, Math.min(maxScrollY, y)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            release();
            return true;
        default:
            return true;
        }
    }

    private void release() {
        dragging = false;
        int scrollY = getScrollY();
        if (scrollY != maxScrollY) {
            scroller.startScroll(0, scrollY, 0, maxScrollY - scrollY, 300);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
