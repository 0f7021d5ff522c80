/*
 * Horizontal pager that lays its children side by side and scrolls between them. Once a move
 * passes the touch slop, onInterceptTouchEvent takes the gesture, onTouchEvent moves a target
 * scrollPosition, and computeScroll eases the real scroll toward it each frame. On release, the
 * page is chosen by rounding and fling velocity, and animateToPage starts the Scroller.
 * computeScroll commits currentPage when the Scroller finishes.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.baidu.searchbox.ui.DrawerContainer;

public class ScreenSwitcher extends ViewGroup {
	


	private Scroller scroller;
	private VelocityTracker velocityTracker;
	
	private float lastTouchY;
	private float lastTouchX;
	
	private boolean longPressPending;
	
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * 0 lets a move on either axis start a drag, and 1 only a horizontal one; any other value
	 * never starts a drag.
	 */
	private int scrollDirection = 1;
	private int touchSlop;
	private int maxFlingVelocity;

	private float lastFrameTime;
	/**
	 * Scroll X the drag wants to reach; computeScroll moves the real scroll toward it.
	 */
	private float scrollPosition;
	
	private int currentPage;
	private int scrollState = TOUCH_STATE_REST;
	private boolean firstLayout = true;

	/**
	 * Page a settle animation is heading to, or -1 when none is pending.
	 */
	private int targetPage = -1;
	private int pageGap = 0;

	private OnTabSelectedListener pageListener;
    /**
     * With a 16 ms frame, exp(0.016 / TIME_CONSTANT) = 0.25 of the gap is left, so computeScroll
     * moves the scroll by 75% of the remaining gap.
     */
    private static final float TIME_CONSTANT = (float) (0.016d / Math.log(0.25d));

	public ScreenSwitcher(Context context) {
		super(context);
		init();
	}

	public ScreenSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScreenSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void scrollToPage(int whichPage) {
        animateToPage(whichPage, 0, false);
    }
	
	/**
	 * Accepts the bounds in either order and clamps them to existing children, so (currentPage -
	 * 1, currentPage + 1) at page 0 covers only children 0 and 1.
	 */
	private void enableDrawingCacheRange(int start, int end) {
        int additional;

        if (start > end) {
            additional = start;
            start = end;
            end = additional;
        }

        int count = getChildCount();
        start = Math.max(start, 0);
        end = Math.min(end, count - 1);
        for (int index = start; index <= end; ++index) {
            getChildAt(index).setDrawingCacheEnabled(true);
        }

        setChildrenDrawnWithCacheEnabled(true);
    }

    /**
     * Clamps the page, starts the Scroller and notifies the listener at once with the old and new
     * page. currentPage itself changes only when computeScroll sees the Scroller finish.
     */
    private void animateToPage(int whichPage, int velocity, boolean delay) {
    	whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
    	
        enableDrawingCacheRange(currentPage, whichPage);
        
        targetPage = whichPage;

        View focused = getFocusedChild();
        if (focused != null && whichPage != currentPage
                && focused == getChildAt(currentPage)) {
            focused.clearFocus();
        }

        // distance is at least 1, so even a settle back to the current page gets (1 + 1) * 150 =
        // 300 ms; two pages away gives 450 ms.
        int distance = Math.max(1, Math.abs(whichPage - currentPage));

        int dx = getChildAt(whichPage).getLeft() - getScrollX();
        int duration = (distance + 1) * 150;

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        
        startVelocityScroll(velocity, duration, dx);
        
        int newPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
        if (newPage != currentPage && pageListener != null) {
            pageListener.onTabSelected(currentPage, newPage);
        }

        invalidate();
    }

	/**
	 * A fling adds duration / (|v| / 2500) * 0.4. With 300 ms, 5000 px/s adds 60 ms (360 ms total)
	 * and 1000 px/s adds 300 ms (600 ms total), so slower flings settle more slowly. No velocity
	 * adds a flat 100 ms.
	 */
	private void startVelocityScroll(int velocity, int duration, int dx) {
		int destDuration = duration;
        int velocityInt = Math.abs(velocity);
        
        if (velocityInt > 0){
        	destDuration += (destDuration / (velocityInt / 2500.0f)) * 0.4f;
        } else {
        	destDuration = duration + 100;  
        }
        
        scroller.startScroll(getScrollX(), 0, dx, 0, destDuration);
	}

	private void trackVelocity(MotionEvent evt) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(evt);
	}
	
	private void init() {
		final Context ctx = getContext();
		final TensionOvershootInterpolator interp = new TensionOvershootInterpolator();
		scroller = new Scroller(ctx, interp);
		currentPage = 0;
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void disableDrawingCacheRange() {
		int count = getChildCount();
		
		for (int index = 0; index < count; ++index) {
			final View view = getChildAt(index);
			view.setDrawingCacheEnabled(false);
		}

		setChildrenDrawingCacheEnabled(false);
	}
	
    public void removeLastView() {
        removeViewAt(getChildCount() - 1);
    }
	
	/**
	 * With smooth set, animateToPage notifies the listener whatever callback says, and currentPage
	 * updates once the animation ends. Otherwise the view jumps, currentPage changes at once, and
	 * the listener is told only when callback is true.
	 */
	public void setCurrentPage(int page, boolean smooth, boolean callback) {
		int newPage = page;
		
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

		if (smooth) {
			scrollToPage(newPage);
		} else {
			newPage = Math.max(0, Math.min(page, getChildCount() - 1));
			boolean change = newPage != currentPage;
            View child = getChildAt(newPage);
            scrollTo(child.getLeft(), 0);

			if (change) {
				if ((pageListener != null) && callback) {
					pageListener.onTabSelected(currentPage, newPage);
				}
				currentPage = newPage;
			}
		}
		
		invalidate();
	}

	public void setPageChangeListener(OnTabSelectedListener listener) {
		pageListener = listener;
	}
	
	protected boolean shouldStartDrag(float deltaX, float deltaY) {
		boolean start = false;
		final int drag = touchSlop;
		if (scrollDirection == 0) {
			start = deltaX > drag || deltaY > drag;
		} else if (scrollDirection == 1) {
			// Horizontal mode also needs the vertical travel to stay within the slop, so a
			// diagonal move does not start a page drag.
			start = deltaX > drag && deltaY <= drag;
		}
		return start;
	}
	
	public int getCurrentPage(){
		return currentPage;
	}

	@Override
	public void computeScroll() {
		// While the settle animation runs, scrollPosition and lastFrameTime follow it, so a drag
		// grabbed mid-animation eases from the current spot.
		if (scroller.computeScrollOffset()) {
			scrollPosition = scroller.getCurrX();
			lastFrameTime = System.nanoTime() / 1e9f;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			return;
		}

		// The settle just finished: commit the clamped target page, clear the pending marker and
		// turn the drawing caches off.
		if (targetPage != -1) {
			int newPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
			if ((newPage != currentPage) && (pageListener != null)) {
			}
			
			currentPage = newPage;
			targetPage = -1;
			disableDrawingCacheRange();
			
		} else if (TOUCH_STATE_SCROLLING == scrollState) {
			final float ts = System.nanoTime() / 1e9f;
			final float dampedScale = 1f - (float) Math.exp((ts - lastFrameTime) / TIME_CONSTANT);
			final float delta = scrollPosition - getScrollX();
			final int tx = getScrollX() + ((int)(dampedScale * delta));
			
			scrollTo(tx, getScrollY());
			
			lastFrameTime = ts;
			
			if (delta > 1.0f || delta < -1.0f) {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		float xThreshold;
		float yThreshold;
		
		final int action = ev.getAction();
		// Once a drag, or a grab of a running animation, is under way, every move is taken without
		// further checks.
		if (action == MotionEvent.ACTION_MOVE && scrollState != TOUCH_STATE_REST) {
			return true;
		} else {
			trackVelocity(ev);
			
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				
				lastTouchX = x;
				lastTouchY = y;
				longPressPending = true;
				// A touch landing on a still-running Scroller counts as scrolling, so the
				// intercept takes it as a grab of the moving page.
				scrollState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				disableDrawingCacheRange();
				scrollState = TOUCH_STATE_REST;
				longPressPending = false;
				recycleVelocityTracker();
				break;
			}
			
			case MotionEvent.ACTION_MOVE:{
				final float x = ev.getX();
				final float y = ev.getY();
	            xThreshold = Math.abs(x - lastTouchX);
	            yThreshold = Math.abs(y - lastTouchY);
	            boolean start = shouldStartDrag((int)xThreshold, (int)yThreshold);
	            
	            if (start) {
	                scrollState = TOUCH_STATE_SCROLLING;
	                lastTouchX = x;
	                scrollPosition = getScrollX();
	                lastFrameTime = System.nanoTime() / 1e9f;
	                
	                enableDrawingCacheRange(currentPage - 1, currentPage + 1);
	                
	                if (longPressPending) {
	                    longPressPending = false;
	                    cancelLongPress();
	                }
	                
					// Stops the parent chain from intercepting this drag and flags the nearest
					// DrawerContainer ancestor as having a scrolling child.
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(
								true);
						
						ViewParent viewParent = parent;
						do {
							if (viewParent instanceof DrawerContainer) {
								DrawerContainer containerView = (DrawerContainer)viewParent;
								containerView.setChildScrolling(true);
								
								break;
							}
							
							viewParent = viewParent.getParent();
						} while (viewParent != null);

					}
	            }
	            
				break;
			}
			
			default:
				break;
			}

			intercept = scrollState != TOUCH_STATE_REST;
		}
		return intercept;
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int left = 0;
        
		for (int index = 0; index < count; ++index) {
			final View child = getChildAt(index);
			if (child.getVisibility() == GONE) {
				continue;
			}

			final int childWidth = child.getMeasuredWidth();
			child.layout(left, 0, left + childWidth,
					child.getMeasuredHeight());
            left += childWidth + pageGap;
		}

		// On the first layout, or after a size change, the scroll snaps to the current page's left
		// edge.
		if ( firstLayout || changed) {
			if (count > 0) {
				final View child = getChildAt(currentPage);
				scrollTo(child.getLeft(), 0);
			}
			
			firstLayout = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int index = 0; index < count; ++index) {
			getChildAt(index).measure(widthMeasureSpec,
					heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		float delta;
		float edge;
		float scrollEnd;
		
		trackVelocity(evt);
		
		final int action = evt.getAction();
		
		switch (action & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_CANCEL: {
			if (scrollState == TOUCH_STATE_SCROLLING) {
				final int eventWidth = getWidth();
				// Rounds to the nearest page: width 1080 and scrollX 1700 give (1700 + 540) / 1080
				// = 2.
				int newPage = (getScrollX() + eventWidth / 2) / eventWidth;
				animateToPage(newPage, 0, true);
			}
			
			scrollState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (scrollState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000,
						maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				
				final int eventWidth = getWidth();
				final int whichPage = (getScrollX() + (eventWidth / 2)) / eventWidth;
				
				final float totalDragDistance = ((float) getScrollX()) / eventWidth;
				
				// A rightward fling over 400 px/s goes back a page. At page 2, width 1000 and
				// scrollX 1800 give whichPage 2, and 1.8 <= 2, so the target is page 1. A leftward
				// fling mirrors this: scrollX 2200 gives page 3.
				if (velocity > 400 && currentPage > 0) {
					int prevPage = totalDragDistance <= whichPage ? currentPage - 1 : currentPage;
					animateToPage(Math.min(whichPage, prevPage), velocity,
							true);
				} else if (velocity < -400 && currentPage < getChildCount() - 1) {
					int nextPage = totalDragDistance >= whichPage ? currentPage + 1 : currentPage;
					
					animateToPage(Math.max(whichPage, nextPage), velocity,
							true);
				} else {
					animateToPage(whichPage, 0, true);
				}
			}
			scrollState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			
			lastTouchX = evt.getX();
			
			if (scrollState == TOUCH_STATE_SCROLLING) {
				enableDrawingCacheRange(currentPage - 1, currentPage + 1);
			}
			
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (scrollState == TOUCH_STATE_SCROLLING) {
				scrollEnd = evt.getX();
				// Positive delta means the finger moved left, so the target scroll grows toward
				// later pages.
				delta = lastTouchX - scrollEnd;
				lastTouchX = scrollEnd;
				
				if (delta < 0) {
					edge = scrollPosition;
					
					if (edge > 0) {
						// Clamps so scrollPosition never goes below 0: at 50 with a delta of -80,
						// it stops at 0.
						scrollPosition += Math.max(-edge, delta);
						lastFrameTime = System.nanoTime() / 1e9f;
						invalidate();
					}
					
				} else if (delta > 0) {
					View lastView = getChildAt(getChildCount() - 1);
					// Room left before the last child's right edge reaches the view's right edge;
					// the target never scrolls past it.
					edge = lastView.getRight() - scrollPosition - getWidth();
					
					if (edge > 0) {
						scrollPosition += Math.min(edge, delta);
						lastFrameTime = System.nanoTime() / 1e9f;
						invalidate();
					}
				}
			}
			break;
		}
		
		default:
			break;
		}
		return true;
	}

}
