/*
 * A horizontal pager that places pages side by side, one view width apart, and shows one at a time
 * by scrolling its own content; animated moves go through a Scroller that computeScroll steps on
 * each frame. In load mode 0 every adapter view is added at once; in mode 1 at most two children
 * exist, each tagged with its page index, and loadPage rebinds one of them as the user nears a
 * neighbouring page. onInterceptTouchEvent takes a gesture once it moves mainly sideways past the
 * touch slop; onTouchEvent then drags the content, reports hitting the first or last page to the
 * page listener, and on release flings or snaps to a page. The load mode must be set before the
 * adapter.
 */
package com.baidu.searchbox.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewSwitcher extends ViewGroup {
    /**
     * In pixels per second, matching computeCurrentVelocity(1000); a faster release moves one
     * page.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    
    /**
     * Told onStart when a sideways drag begins and onStop on up or cancel.
     */
    private ViewStateListener swipeListener;
    /**
     * Page slot of the first child in mode 0: child i is placed at (leftmostIndex + i) * width.
     * Only ever set to 0 in this class.
     */
    private int leftmostIndex;
    /**
     * 0 adds every page as a child, 1 keeps two recycled children; populate adds nothing for other
     * values.
     */
    private int loadMode;
    private ItemViewProvider adapter;
    private LoadStateListener pageListener;
    /**
     * Last touch point; during a drag downX moves with each event, so deltas are per step.
     * onLayout resets both to 0, which the move path in onTouchEvent treats as unset.
     */
    private float downX;
    private float downY;
    /**
     * Lets each gesture report hitting the first or last page once; set again on each down.
     */
    private boolean edgeNotified;
    /**
     * Set on down; the first move past slop clears it and cancels the children's long press.
     */
    private boolean longPressPending;
    /**
     * Forces the first selectPageAnimated call to send onProgress even when the page does not
     * change.
     */
    private boolean needsFocusUpdate;
    private boolean swipingEnabled;
    private Scroller scroller;
    private int currentPage;
    /**
     * Maps pages to children in mode 1: page p lives in child (p + pageParity) % 2.
     */
    private int pageParity;
    private int touchSlop;
    /**
     * REST or SCROLLING; SCROLLING means this view owns the current gesture.
     */
    private int touchState;
    private VelocityTracker velocityTracker;

    public ViewSwitcher( Context context) {
        super(context);
        this.loadMode = 0;
        this.swipingEnabled = true;
        this.currentPage = 0;
        this.pageParity = 0;
        this.leftmostIndex = 0;
        this.touchState = TOUCH_STATE_REST;
        this.edgeNotified = false;
        this.needsFocusUpdate = true;
        initScroller(context);
    }

    public ViewSwitcher( Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadMode = 0;
        this.swipingEnabled = true;
        this.currentPage = 0;
        this.pageParity = 0;
        this.leftmostIndex = 0;
        this.touchState = TOUCH_STATE_REST;
        this.edgeNotified = false;
        this.needsFocusUpdate = true;
        initScroller(context);
    }

    public ViewSwitcher( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.loadMode = 0;
        this.swipingEnabled = true;
        this.currentPage = 0;
        this.pageParity = 0;
        this.leftmostIndex = 0;
        this.touchState = TOUCH_STATE_REST;
        this.edgeNotified = false;
        this.needsFocusUpdate = true;
        initScroller(context);
    }

    private void initScroller( Context context) {
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void selectPage(int whichScreen) {
        selectPageAnimated(whichScreen, true);
    }

    /**
     * In mode 1 this first makes sure some child covers the target, then clamps it to the adapter
     * range. The scroll runs from scrollX to page * width, over 250 ms or at once; e.g. width
     * 1080, page 2 and scrollX 1500 give a delta of 660.
     */
    private void selectPageAnimated(int whichScreen, boolean animated) {
        if (this.adapter != null) {
            if (isRecyclingMode()) {
                ensureChildLoaded(whichScreen);
            }
            whichScreen = Math.max(0, Math.min(whichScreen, this.adapter.getCount() - 1));
            boolean calledProgress = (this.pageListener != null && this.currentPage != whichScreen) || (this.needsFocusUpdate && this.pageListener != null);
            boolean calledFocus = false;
            if (whichScreen != this.currentPage) {
                calledFocus = true;
            }
            // getCurrentView still reads the old page here, so focus is cleared only from the page
            // being left.
            View focusedChild = getFocusedChild();
            if (focusedChild != null && calledFocus && focusedChild == getCurrentView()) {
                focusedChild.clearFocus();
            }
            this.currentPage = whichScreen;
            if (calledProgress) {
                this.pageListener.onProgress(whichScreen);
            }
            int oldX = getScrollX();
            int delta = (getWidth() * whichScreen) - oldX;
            if (animated) {
                this.scroller.startScroll(oldX, 0, delta, 0, 250);
            } else {
                scrollBy(delta, 0);
            }
            invalidate();
            this.needsFocusUpdate = false;
            // In mode 0 child index is used as the page index, so only the current page's child
            // can take focus.
            if (!isRecyclingMode()) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (i == this.currentPage) {
                        getChildAt(i).setFocusable(true);
                    } else {
                        getChildAt(i).setFocusable(false);
                    }
                }
            }
        }
    }

    /**
     * Clamps the page, then checks whether any child overlaps its slot from width * page to width
     * * (page + 1); if none does, loadPage binds one. Example: width 1000, page 3 has slot 3000 to
     * 4000, and a child at 2000 to 3000 does not overlap.
     */
    private void ensureChildLoaded(int pageIndex) {
        boolean loaded = false;
        pageIndex = Math.max(0, Math.min(pageIndex, this.adapter.getCount() - 1));
        int leftEdge = getWidth() * pageIndex;
        int rightEdge = leftEdge + getWidth();
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (child.getLeft() < rightEdge && child.getRight() > leftEdge) {
                loaded = true;
            }
        }
        if (!loaded) {
            loadPage(pageIndex);
        }
    }

    /**
     * Rebinds a view to a page and tags it with the page index; onLayout positions it by that tag.
     * The view is measured exactly at this view's size. It is added only while there are fewer
     * than two children. Out-of-range indices are ignored.
     */
    private void loadPage(int index) {
        if (index >= 0 && index < this.adapter.getCount()) {
            View child;
            // Example: with pageParity 1 and current page 5, pages 4 and 6 both map to child 1 and
            // page 7 to child 0.
            if (getChildCount() > 1) {
                // Reuse the child that parity maps to this page; for a neighbor of the current page
                // that is the child not showing it
                child = this.adapter.getView(index, getChildAt((index + this.pageParity) % 2), this);
            } else {
                child = this.adapter.getView(index, null, this);
            }
            if (child != null) {
                child.setTag(Integer.valueOf(index));
                child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                child.requestLayout();
                if (getChildCount() < 2) {
                    addView(child);
                }
            }
        }
    }

    /**
     * Mode 0 adds every adapter view, keeping its own layout params when it has them and otherwise
     * using MATCH_PARENT. Mode 1 creates only the current page's view; the loop runs exactly once.
     */
    private void populate() {
        if (this.adapter != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int i;
            View child;
            if (this.loadMode == 0) {
                for (i = 0; i < this.adapter.getCount(); i++) {
                    child = this.adapter.getView(i, null, this);
                    LayoutParams lp = child.getLayoutParams();
                    if (lp == null) {
                        lp = params;
                    }
                    addView(child, lp);
                }
            } else if (this.loadMode == 1) {
                // Makes the starting page land in child 0: page 3 gives parity 1 and (3 + 1) % 2 =
                // 0.
                this.pageParity = this.currentPage % 2;
                int start = this.currentPage;
                for (i = start; i < start + 1; i++) {
                    child = this.adapter.getView(i, null, this);
                    // If this runs before the first layout the width is 0; onLayout later places
                    // the child by its tag.
                    child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                    child.requestLayout();
                    child.setTag(Integer.valueOf(i));
                    addView(child, params);
                }
            }
        }
    }

    /**
     * Rounds scrollX to the nearest page: with width 1000 and scrollX 1600, (1600 + 500) / 1000 =
     * 2.
     */
    private void snapToNearestPage() {
        int width = getWidth();
        selectPage(((getScrollX() + (width / 2)) / width));
    }

    private boolean isRecyclingMode() {
        return this.loadMode == 1;
    }

    public void disableSwiping() {
        this.swipingEnabled = false;
    }

    /**
     * Rejected once an adapter is set, because populate has already built the children for the old
     * mode.
     */
    public void setLoadMode(int mode) {
        if (this.adapter != null) {
            throw new IllegalStateException("setLoadMode must be called before setAdapter");
        }
        this.loadMode = mode;
    }

    /**
     * Sets the start page that populate reads in mode 1; like setLoadMode, it must come before
     * setAdapter.
     */
    public void setLoadModeAndPage(int mode, int pageNumber) {
        setLoadMode(mode);
        this.currentPage = pageNumber;
    }

    /**
     * After clamping, a request for the page already shown reports onComplete at the last page or
     * onError at the first, so asking past either end is signalled; with one page only onComplete
     * fires. In mode 1 the adjacent page in the direction of travel is loaded before scrolling;
     * e.g. from 3 to 7 loads page 4, and selectPageAnimated then ensures page 7 itself.
     */
    public void setCurrentPage(int pageNumber, boolean smoothScroll) {
        if (this.adapter != null) {
            pageNumber = Math.max(0, Math.min(pageNumber, this.adapter.getCount() - 1));
            if (this.pageListener != null) {
                if (this.currentPage == pageNumber && this.currentPage == this.adapter.getCount() - 1) {
                    this.pageListener.onComplete();
                } else if (this.currentPage == pageNumber && this.currentPage == 0) {
                    this.pageListener.onError();
                }
            }
            if (isRecyclingMode()) {
                int neighbor = -1;
                if (pageNumber < this.currentPage) {
                    neighbor = this.currentPage - 1;
                } else if (pageNumber > this.currentPage) {
                    neighbor = this.currentPage + 1;
                }
                if (neighbor >= 0) {
                    loadPage(neighbor);
                }
            }
            selectPageAnimated(pageNumber, smoothScroll);
        }
    }

    /**
     * Drops all children and rebuilds them for the current load mode; currentPage is kept.
     */
    public void setAdapter(ItemViewProvider adapter) {
        this.adapter = adapter;
        removeAllViews();
        populate();
    }

    public void setPageListener(LoadStateListener pageListener) {
        this.pageListener = pageListener;
    }

    public void enableSwiping() {
        this.swipingEnabled = true;
    }

    public ItemViewProvider getAdapter() {
        return this.adapter;
    }

    /**
     * Called while drawing; applies the Scroller's next x and asks for another frame until the
     * animation ends.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public void previousPage() {
        setCurrentPage(this.currentPage - 1, true);
    }

    public void nextPage() {
        setCurrentPage(this.currentPage + 1, true);
    }

    /**
     * In mode 1 the child is chosen by parity, not by index; getChildAt returns null if that child
     * does not exist yet.
     */
    public View getCurrentView() {
        if (isRecyclingMode()) {
            return getChildAt((this.pageParity + this.currentPage) % 2);
        }
        return getChildAt(this.currentPage);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getPageCount() {
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev) {
        boolean intercept = true;
        if (!this.swipingEnabled) {
            return false;
        }
        int action = ev.getAction();
        // Once this view owns the drag, moves are taken without checking slop again.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != TOUCH_STATE_REST) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.longPressPending = true;
                this.edgeNotified = true;
                if (this.scroller.isFinished()) {
                    intercept = false;
                }
                // intercept is still true here only if the scroller was running, and then the down
                // is intercepted.
                this.touchState = intercept ? TOUCH_STATE_SCROLLING : TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchState = TOUCH_STATE_REST;
                this.longPressPending = false;
                if (this.swipeListener != null) {
                    this.swipeListener.onStop();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean xMoved;
                // Each axis counts as moved only past the system touch slop, and the drag is taken
                // only when x moved and y did not; with slop 16, dx 30 and dy 10 start scrolling,
                // while dx 30 and dy 20 do not.
                int xDiff = (int) Math.abs(x - this.downX);
                int yDiff = (int) Math.abs(y - this.downY);
                if (xDiff > this.touchSlop) {
                    xMoved = true;
                } else {
                    xMoved = false;
                }
                boolean yMoved;
                if (yDiff > this.touchSlop) {
                    yMoved = true;
                } else {
                    yMoved = false;
                }
                if (xMoved || yMoved) {
                    if (xMoved && !yMoved) {
                        int delta;
                        int front;
                        // In mode 1 the page the finger is heading toward is loaded before
                        // scrolling starts: moving right (delta < 0) loads the previous page
                        // unless already at the start, and moving left loads the next one while
                        // content remains.
                        if (isRecyclingMode()) {
                            delta = (int) (this.downX - x);
                            front = -1;
                            int scroll = getScrollX();
                            if (delta < 0) {
                                if (getScrollX() > 0) {
                                    front = this.currentPage - 1;
                                }
                            } else if (delta > 0 && (this.adapter.getCount() * getWidth()) - scroll - getWidth() > 0) {
                                front = this.currentPage + 1;
                            }
                            if (front >= 0) {
                                loadPage(front);
                            }
                        }
                        this.touchState = TOUCH_STATE_SCROLLING;
                        if (this.swipeListener != null) {
                            this.swipeListener.onStart();
                        }
                    }
                    // Any move past slop, even a vertical one, cancels the children's pending long
                    // press.
                    if (this.longPressPending) {
                        this.longPressPending = false;
                        cancelLongPress();
                        break;
                    }
                }
                break;
        }
        // A vertical move leaves touchState at REST, so the event stays with the children.
        if (this.touchState == TOUCH_STATE_REST) {
            intercept = false;
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isRecyclingMode()) {
            int childCount = getChildCount();
            int width = getWidth();
            int height = getHeight();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Hidden children keep their old bounds.
                if (child.getVisibility() != View.GONE) {
                    // Each child is placed at the slot of the page stored in its tag
                    int pageNumber = ((Integer) child.getTag()).intValue();
                    child.layout(pageNumber * width, 0, (pageNumber * width) + width, height);
                }
            }
            // A size change cancels any drag in progress and jumps straight to the current page,
            // so scrollX matches the new width.
            if (changed) {
                if (this.touchState == TOUCH_STATE_SCROLLING) {
                    this.touchState = TOUCH_STATE_REST;
                    this.downX = 0.0f;
                    this.downY = 0.0f;
                }
                selectPageAnimated(this.currentPage, false);
                return;
            }
            return;
        }
        int childCount = getChildCount();
        int width = getWidth();
        int height = getHeight();
        // Mode 0 places children by index from leftmostIndex, ignoring tags.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout((this.leftmostIndex + i) * width, 0, (this.leftmostIndex + i) * width + width, height);
            }
        }
        if (changed) {
            selectPageAnimated(this.currentPage, false);
        }
    }

    /**
     * Children receive this view's specs unchanged, so each page measures to the pager's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        // Touches are ignored without an adapter, and in mode 1 while an animation is still
        // running.
        if (this.adapter == null || (isRecyclingMode() && !this.scroller.isFinished())) {
            return false;
        }
        // Created on first use and recycled only after a release that ends a drag.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        int scrollX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.edgeNotified = true;
                // A touch stops a running animation where it is.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.touchState == TOUCH_STATE_SCROLLING) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000);
                    int xVelocity = (int) velocityTracker.getXVelocity();
                    // Positive x velocity means the finger moved right: over 1000 px/s goes back a
                    // page, under -1000 goes forward, otherwise snap. At page 0 a 1500 px/s
                    // rightward fling snaps instead, and at the last page a fast leftward one does
                    // the same.
                    if (xVelocity > SNAP_VELOCITY && this.currentPage > 0) {
                        selectPage(this.currentPage - 1);
                    } else if (xVelocity >= -SNAP_VELOCITY || this.currentPage >= this.adapter.getCount() - 1) {
                        snapToNearestPage();
                    } else {
                        selectPage(this.currentPage + 1);
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.touchState = TOUCH_STATE_REST;
                if (this.swipeListener != null) {
                    this.swipeListener.onStop();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchState == TOUCH_STATE_SCROLLING) {
                    // downX follows the finger, so xExtra is the change since the last move; a
                    // positive value scrolls toward later pages.
                    int xExtra = (int) (this.downX - x);
                    this.downX = x;
                    scrollX = getScrollX();
                    int width = getWidth();
                    if (xExtra < 0) {
                        if (getScrollX() > 0) {
                            // Clamped so scrollX never drops below 0: at scrollX 30, a 50 px drag
                            // to the right scrolls only 30.
                            scrollBy(Math.max(-scrollX, xExtra), 0);
                        } else if (this.pageListener != null && this.edgeNotified) {
                            // At the left edge the listener's onError fires once per gesture.
                            this.pageListener.onError();
                            this.edgeNotified = false;
                        }
                    } else if (xExtra > 0) {
                        // available is the distance left to the last page's slot, (count - 1) *
                        // width - scrollX; e.g. 3 pages of 1000 at scrollX 1800 allow 200 more.
                        int available = (this.adapter.getCount() * getWidth()) - scrollX - getWidth();
                        if (available > 0) {
                            scrollBy(Math.min(available, xExtra), 0);
                        } else if (this.pageListener != null && this.edgeNotified) {
                            this.pageListener.onComplete();
                            this.edgeNotified = false;
                        }
                    }
                    // Only while between pages: a child wholly left of the viewport is rebound to
                    // the next page, and one wholly right of it to the previous page. scrollX here
                    // is the value from before this step's scroll.
                    if (isRecyclingMode() && scrollX % width != 0) {
                        // Reload children that have moved out of the visible area
                        for (int i = 0; i < getChildCount(); i++) {
                            View child = getChildAt(i);
                            int left = child.getLeft();
                            int right = child.getRight();
                            int nextVisiblePage = -1;
                            if (left < scrollX && right < scrollX) {
                                nextVisiblePage = this.currentPage + 1;
                            } else if (left > scrollX + width && right > scrollX + width) {
                                nextVisiblePage = this.currentPage - 1;
                            }
                            if (nextVisiblePage >= 0) {
                                loadPage(nextVisiblePage);
                            }
                        }
                    }
                    break;
                }
                // 0 is treated as unset, as onLayout leaves it after a size change, so slop is
                // measured from this point.
                if (this.downX == 0.0f) {
                    this.downX = x;
                }
                if (this.downY == 0.0f) {
                    this.downY = y;
                }
                boolean xMoved;
                int xDiff = (int) Math.abs(x - this.downX);
                int yDiff = (int) Math.abs(y - this.downY);
                if (xDiff > this.touchSlop) {
                    xMoved = true;
                } else {
                    xMoved = false;
                }
                boolean yMoved;
                if (yDiff > this.touchSlop) {
                    yMoved = true;
                } else {
                    yMoved = false;
                }
                if (xMoved || yMoved) {
                    if (xMoved && !yMoved) {
                        if (isRecyclingMode()) {
                            int delta = (int) (this.downX - x);
                            int front = -1;
                            scrollX = getScrollX();
                            if (delta < 0) {
                                if (getScrollX() > 0) {
                                    front = this.currentPage - 1;
                                }
                            } else if (delta > 0 && (this.adapter.getCount() * getWidth()) - scrollX - getWidth() > 0) {
                                front = this.currentPage + 1;
                            }
                            if (front >= 0) {
                                loadPage(front);
                            }
                        }
                        this.touchState = TOUCH_STATE_SCROLLING;
                        if (this.swipeListener != null) {
                            this.swipeListener.onStart();
                        }
                    }
                    if (this.longPressPending) {
                        this.longPressPending = false;
                        cancelLongPress();
                        break;
                    }
                }
                break;
        }
        // Past the first check every event is consumed, so this view keeps getting the rest of the
        // gesture.
        return true;
    }
}
