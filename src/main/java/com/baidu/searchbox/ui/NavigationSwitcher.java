/*
 * Pages through its children horizontally, one page per view width. A drag moves targetScrollX,
 * and computeScroll eases the real scroll toward it on each frame. When the finger lifts,
 * smoothScrollToPage picks a page from position and fling speed and runs a Scroller animation.
 * computeScroll commits pendingPage once that animation ends. scrollState and pendingPage decide
 * whether dispatchDraw draws only the current page or the two pages under the scroll position.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The navigation switcher, which pages through its children horizontally
 * with inertia slip.
 * 
 */
public class NavigationSwitcher extends FrameLayout {
    
    // Touch properties
    private float lastTouchX;
    /**
     * The y coordinate is recorded only on ACTION_DOWN and is used only to tell vertical from
     * horizontal movement in onInterceptTouchEvent.
     */
    private float lastTouchY;
    private int touchSlop;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    
    // Scroll properties
    private int currentPage = 0;
    /**
     * TOUCH_SCROLL means a horizontal drag is in progress or a running animation was caught by a
     * touch; IDLE means this view does not intercept touches.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The page being animated to, or -1 when no settle animation is pending.
     */
    private int pendingPage = -1;
    /**
     * Frame time in seconds; computeScroll uses the gap between frames to scale how far a drag
     * eases toward targetScrollX.
     */
    private float lastFrameTime;
    private float targetScrollX;
    private Scroller scroller;
    
    // Tweaks
    private static final float scrollFriction = (float) (0.016 / Math.log(0.25f));
    
    // Long Press
    private boolean longPressPending = true;
    
    /**
     * The listener used to listen to the current page index of the navigation
     * switches.
     */
    private OnIndexSelectedListener listener = null;

	public NavigationSwitcher(Context context) {
		super(context);
		initialize(context);
	}

	public NavigationSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public NavigationSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

    /**
     * Scrolls to the specified page.
     *
     * @param whichPage
     *            The page number to snap to.
     * @param velocity
     *            The speed to snap at.
     * @param settle
     *            Currently unused.
     */
    private void smoothScrollToPage(int whichPage, int velocity, boolean settle) {
    	// The page is clamped to the existing children, so for example -1 becomes 0, and 7 becomes
    	// 4 when there are five children.
    	final int newPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
    	
    	pendingPage = newPage;

    	final View focusedChild = getFocusedChild();
    	// Focus is dropped only from the page being left, so a focused view does not stay focused
    	// off screen.
    	if (focusedChild != null && newPage != currentPage && focusedChild == getChildAt(currentPage)) {
    		focusedChild.clearFocus();
    	}

    	// A delta of at least 1 makes even a snap-back to the same page take 200 ms before the
    	// velocity adjustment.
    	final int pageDelta = Math.max(1, Math.abs(newPage - currentPage));
    	// Page n starts at n * getWidth(), which matches onLayout only when every child is as wide
    	// as this view.
    	final int newDX = (newPage * getWidth() - getScrollX());
    	int duration = (pageDelta + 1) * 100;

    	if (!scroller.isFinished()) {
    		scroller.abortAnimation();
    	}

    	// A faster fling gives a shorter duration
    	final int absVelocity = Math.abs(velocity);
    	// For a move from page 0 to page 2 the base duration is 300. At 2500 px/s this gives 300 *
    	// 0.4 + 300 = 420; at 5000 px/s it gives 360; with no velocity it gives 400.
    	int realDuration = absVelocity > 0
    			? (int) (duration / (absVelocity / 2500.0f) * 0.4f + duration)
    			: duration + 100;
    	scroller.startScroll(getScrollX(), 0, newDX, 0, realDuration);
    	invalidate();

    	// currentPage changes at once, before the animation finishes; computeScroll later sets it
    	// again from pendingPage.
    	currentPage = newPage;
    	
    	// The listener is called on every call, even when the page stays the same.
    	if (listener != null)
    		listener.onIndexSelected(newPage);
    }
    
    private void initialize(Context context) {
    	scroller = new Scroller(context);
    	// The slop and the maximum fling velocity are scaled to the screen density, so touch
    	// thresholds stay the same physical size on any display.
    	final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
    	maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }
    
    private void setCurrentPage(int page) {
        currentPage = page;
    }
    
    /**
     * Scroll to specified page
     *
     * @param whichPage 0-based index of the page to go to
     */
    public void scrollToPage(int whichPage) {
    	smoothScrollToPage(whichPage, 0, false);
    }
    
    @Override
    public void computeScroll() {
    	// While the Scroller runs, targetScrollX and lastFrameTime follow it, so a drag that
    	// catches the animation starts from the current position.
    	if (scroller.computeScrollOffset()) {
    		targetScrollX = scroller.getCurrX();
    		lastFrameTime = System.nanoTime() / 1000000000.0f;
    		scrollTo(scroller.getCurrX(), scroller.getCurrY());
    		postInvalidate();
    	} else if (pendingPage != -1) {
    		// This runs once, on the first frame after the animation ends; clearing pendingPage
    		// afterwards lets dispatchDraw return to drawing a single page.
    		final int newCurrentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
    		setCurrentPage(newCurrentPage);
    		pendingPage = -1;
    	} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    		final float now = System.nanoTime() / 1000000000.0f;
    		final float delta = now - lastFrameTime;
    		lastFrameTime = now;

    		// Each frame moves by the part of expected that the decay takes off (75% in 16 ms),
    		// easing the drag toward targetScrollX; redraws stop once within one pixel.
    		float expected = targetScrollX - getScrollX();
    		// 1 - 0.25^(delta / 0.016): after 16 ms the drag closes 75% of the gap, and after 32
    		// ms it closes 93.75%.
    		float targetDelta = 1f - (float) Math.exp(delta / scrollFriction);
    		int targetX = (int) (expected * targetDelta) + getScrollX();
    		scrollTo(targetX, getScrollY());
    		
    		if (expected > 1.0f || expected < -1.0f) {
    			postInvalidate();
    		}
    	}
    }
    
    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
    	// The single-page path skips pages that cannot be on screen; during a drag or a settle,
    	// two pages can be partly visible.
    	boolean fastDraw = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && pendingPage == -1;
    	if (fastDraw) {
    		final View current = getChildAt(this.currentPage);
    		if (current != null) {
    			drawChild(canvas, current, getDrawingTime());
    		}
    	} else {
    		final long drawingTime = getDrawingTime();
    		// With width 480 and scrollX 720, scrollPos is 1.5, so pages 1 and 2 are drawn. At an
    		// exact multiple of the width, only the left page is drawn.
    		final float scrollPos = (float) getScrollX() / getWidth();
    		final int leftScreen = (int) scrollPos;
    		final int rightScreen = leftScreen + 1;
    		if (leftScreen >= 0) {
    			drawChild(canvas, getChildAt(leftScreen), drawingTime);
    		}
    		if (scrollPos != leftScreen && rightScreen < getChildCount()) {
    			drawChild(canvas, getChildAt(rightScreen), drawingTime);
    		}
    	}
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	final int action = ev.getAction();
    	// Once a drag is active, every move is taken without updating the tracking state.
    	if ((action == MotionEvent.ACTION_MOVE) &&
    			(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
    		return true;
    	}

    	if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				final float x = ev.getX();
				final float y = ev.getY();
				final float dx = x - lastTouchX;
				final float dy = y - lastTouchY;
				final boolean xMoved = (int) Math.abs(dx) > touchSlop;
				final boolean yMoved = (int) Math.abs(dy) > touchSlop;
				
				if (xMoved || yMoved) {
					// Only movement that is past the slop and more horizontal than vertical starts
					// a drag; vertical movement just ends any pending long press.
					if (xMoved && (int) Math.abs(dx) > (int) Math.abs(dy)) {
						scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
						lastTouchX = x;
						targetScrollX = getScrollX();
						lastFrameTime = System.nanoTime() / 1000000000.0f;
		                requestDisallowInterceptTouchEvent(true);
		            }
					
					// Don't allow children to handle events once the user has moved past the touch slop
		            if (longPressPending) {
		            	longPressPending = false;
		            	// Long press is cancelled on the current page only, and at most once per
		            	// gesture.
		            	getChildAt(currentPage).cancelLongPress();
		            }
				}
				break;
			}
			
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				lastTouchX = x;
				lastTouchY = y;
				longPressPending = true;
				// A touch that lands while the Scroller is still running intercepts at once, so
				// the user can catch a moving page.
				scrollState = scroller.isFinished() ? AbsListView.OnScrollListener.SCROLL_STATE_IDLE : AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
				break;
			}
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Every gesture ends here, and the tracker is released so the next ACTION_DOWN
				// obtains a fresh one.
				scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				longPressPending = false;
				if (velocityTracker != null) {
		            velocityTracker.recycle();
		            velocityTracker = null;
		        }
				break;
		}
    	
		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right, each at its measured width and at this view's full
		// height; GONE children take no space.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	if (velocityTracker == null) {
    		velocityTracker = VelocityTracker.obtain();
    	}
    	velocityTracker.addMovement(ev);

    	final int action = ev.getAction();
    	final float x = ev.getX();
    	final float deltaX;
    	
    	switch (action & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		if (!scroller.isFinished()) {
    			scroller.abortAnimation();
    			// After catching an animation, the parent is asked not to take over the rest of
    			// the gesture.
    			getParent().requestDisallowInterceptTouchEvent(true);
    		}
    		lastTouchX = ev.getX();
    		break;
    	case MotionEvent.ACTION_MOVE:
    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    			deltaX = lastTouchX - x;
    			lastTouchX = x;

    			// Dragging right lowers targetScrollX but never below 0; for example, a delta of
    			// -50 with the target at 30 adds only -30.
    			if (deltaX < 0 && targetScrollX > 0) {
    				targetScrollX += Math.max(-targetScrollX, deltaX);
    				lastFrameTime = System.nanoTime() / 1000000000.0f;
    				invalidate();
    			} else if (deltaX > 0) {
    				// The room left is the last child's right edge minus the width, so the target
    				// never passes the final page.
    				final float availableToScroll = getChildAt(getChildCount() - 1).getRight() - targetScrollX - getWidth();
    				if (availableToScroll > 0) {
    					targetScrollX += Math.min(availableToScroll, deltaX);
    					lastFrameTime = System.nanoTime() / 1000000000.0f;
    					invalidate();
    				}
    			}
    		}
    		break;
    	case MotionEvent.ACTION_UP:
    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    			final VelocityTracker velocityTracker = this.velocityTracker;
    			velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
    			int velocityX = (int) velocityTracker.getXVelocity();

    			final int width = getWidth();
    			// This rounds to the nearest page: with width 480 and scrollX 300, (300 + 240) /
    			// 480 gives page 1.
    			int whichPage = (getScrollX() + (width / 2)) / width;
    			float scrollPos = (float) getScrollX() / width;

    			// A positive velocity above 600 px/s means the finger moved right, so the target
    			// is one page back when the view is left of whichPage, never further than
    			// whichPage.
    			if (velocityX > 600 && currentPage > 0) {
    				// Fling hard enough to move left
    				smoothScrollToPage(Math.min(whichPage, scrollPos < whichPage ? currentPage - 1 : currentPage), velocityX, true);
    			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
    				// Fling hard enough to move right
    				smoothScrollToPage(Math.max(whichPage, scrollPos > whichPage ? currentPage + 1 : currentPage), velocityX, true);
    			} else {
    				// A slow release simply snaps to the nearest page.
    				smoothScrollToPage(whichPage, 0, true);
    			}

    			if (this.velocityTracker != null) {
    				this.velocityTracker.recycle();
    				this.velocityTracker = null;
    			}
    		}
    		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    		break;
    	case MotionEvent.ACTION_CANCEL:
    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    			final int width = getWidth();
    			// A cancelled drag snaps to the nearest page without any fling velocity.
    			int whichPage = (getScrollX() + (width / 2)) / width;
    			scrollToPage(whichPage);
    		}
    		if (velocityTracker != null) {
    			velocityTracker.recycle();
    			velocityTracker = null;
    		}
    		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    		break;
    	}

    	// Every event is consumed, so the gesture keeps coming here once this view takes it.
    	return true;
	}
}
