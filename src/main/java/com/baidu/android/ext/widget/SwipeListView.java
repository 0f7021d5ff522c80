package com.baidu.android.ext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose deletable rows are removed by swiping them sideways.
 */
public class SwipeListView extends ListView {

    private DeletableListAdapter swipeAdapter;
    private int touchSlop;
    private float downX;
    private float downY;
    private int swipePosition = INVALID_POSITION;
    private View swipeView;
    private boolean swiping;
    private View defaultView;
    private boolean refreshing;

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the adapter of the list and lets its deletable rows be swiped away.
     */
    public void bindAdapter(DeletableListAdapter adapter) {
        swipeAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSwipeAdapter(DeletableListAdapter adapter) {
        bindAdapter(adapter);
    }

    @Override
    public void setEmptyView(View emptyView) {
        defaultView = emptyView;
        super.setEmptyView(emptyView);
    }

    /**
     * Lets the empty view show again while the list is empty.
     */
    public void showDefault() {
        if (defaultView != null) {
            super.setEmptyView(defaultView);
        }
    }

    /**
     * Keeps the empty view hidden even while the list is empty.
     */
    public void hideDefault() {
        if (defaultView != null) {
            super.setEmptyView(null);
            defaultView.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * Holds the rows' layout while the data changes, until endRefresh.
     */
    public void beginRefresh() {
        refreshing = true;
    }

    public void endRefresh() {
        refreshing = false;
        refreshLayout();
    }

    @Override
    protected void layoutChildren() {
        if (!refreshing) {
            super.layoutChildren();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (swiping || checkSwipe(ev)) {
                swipeView.setTranslationX(ev.getX() - downX);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                float dx = ev.getX() - downX;
                View view = swipeView;
                int position = swipePosition;
                swiping = false;
                swipeView = null;
                swipePosition = INVALID_POSITION;
                view.setTranslationX(0);
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3) {
                    swipeAdapter.deleteItem(position - getHeaderViewsCount());
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        swipeView = null;
        swipePosition = pointToPosition((int) downX, (int) downY);
    }

    /**
     * Starts a swipe once the touch moves sideways past the slop over a deletable row.
     */
    private boolean checkSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        int item = swipePosition - getHeaderViewsCount();
        if (swipeAdapter == null || swipePosition == INVALID_POSITION || item < 0
                || item >= swipeAdapter.getCount() || swipeAdapter.getRowType(item) == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            swipeView = getChildAt(swipePosition - getFirstVisiblePosition());
            if (swipeView == null) {
                return false;
            }
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }
}
