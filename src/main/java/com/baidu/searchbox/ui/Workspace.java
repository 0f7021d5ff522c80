/*
 * Horizontally paged container: children are laid out side by side and the horizontal scroll
 * position chooses the page. onInterceptTouchEvent takes over a gesture once horizontal movement
 * passes the touch slop and beats vertical movement. onTouchEvent then drags the content, damps
 * the drag at the first and last pages, and on release picks a target page from fling velocity or
 * drag distance. scrollToPage animates with a Scroller and records pendingPage. computeScroll
 * drives that animation and, when it ends, commits pendingPage as currentPage and notifies the
 * scroll listener. A static helper keeps a row of indicator dots in step with the page count and
 * the current page.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

public class Workspace extends ViewGroup {
  private static final String TAG =
      Workspace.class.getSimpleName();
  private static final boolean DEBUG = SearchBox.DEBUG;

  private Scroller scroller;
  private VelocityTracker velocityTracker;

  private int maxFlingVelocity;
  private int touchSlop;
  private int currentPage;
  /**
   * Target of a running scrollToPage animation, or -1 when none is pending. computeScroll commits
   * it to currentPage and resets it.
   */
  private int pendingPage = -1;

  /**
   * 0 while no drag is claimed. It becomes 1 after a horizontal move past the slop, or after a
   * down that arrives while the scroller is still running. A non-zero value makes
   * onInterceptTouchEvent take the gesture.
   */
  private int dragState = 0;
  private float lastInterceptX;
  /**
   * Last touch position, shared by both touch methods. onTouchEvent uses it for per-move deltas,
   * and on release compares it with touchDownX to find the drag direction.
   */
  private float lastInterceptY;
  /**
   * Down x position. On release, travel of more than 10 px from here decides the return value of
   * onTouchEvent.
   */
  private float touchStartX;

  private IntCallback scrollListener;
  private OnWorkspaceChangeListener pageListener;

  private View introView;

  private Handler handler;
  /**
   * When true, there is no edge damping, and a scrollToPage request past the last page goes to the
   * scroll listener as the child count instead of scrolling.
   */
  private boolean boundaryEnabled;
  /**
   * Reset to false on every down. When true, a release ignores velocity and uses only the drag
   * direction.
   */
  private boolean flingActive = false;
  private long touchDownTime;
  private long touchUpTime;
  private float touchDownX;
  private float touchDownY;
  /**
   * Never reassigned in this class, so every measure pass snaps the scroll back to the current
   * page.
   */
  private boolean restoreOnMeasure = true;
  private boolean hasMoved = false;

  public Workspace(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    init();
  }

  public Workspace(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Starts on page 0 and reads the device-scaled touch slop and maximum fling velocity used by the
   * touch handling.
   */
  private void init() {
    scroller = new Scroller(getContext());
    setCurrentPage(0);

    final ViewConfiguration configuration = ViewConfiguration.get(
        getContext());
    touchSlop = configuration.getScaledTouchSlop();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  /**
   * This utility method updates or creates the running dots for specific
   * ViewGroup. It works as a decorator which modifies dots' appearance.
   * 
   * @param container
   *            the ViewGroup contains the dots
   * @param dotCount
   *            number of dots
   * @param currentPage
   *            index of the highlighted dot
   * @param styleVars
   *            optional style params
   */
  public static void updateDots(ViewGroup container, int dotCount,
      int currentPage, Bundle styleVars) {
    if (DEBUG) {
      Log.d(TAG, "updateDots: total=" + dotCount + ", current="
          + currentPage);
    }

    // A negative count is treated as zero, which removes every dot.
    if (dotCount < 0) {
      dotCount = 0;
    }

    // The highlighted index is kept on the container as a view tag, so repeated calls restyle dots
    // only when the page changes. -1 means no dot has been highlighted yet.
    Object taggedPage = container.getTag(R.id.dots_current);
    int oldPage;

    if (taggedPage != null) {
      oldPage = (Integer) taggedPage;
    } else {
      oldPage = -1;
    }

    int dotMargin; // dot styling param
    int dotRes, currentDotRes;

    // Keys missing from the Bundle fall back to the same defaults a null Bundle gets: margin 5 and
    // the standard dot drawables.
    if (styleVars != null) {
      dotMargin = styleVars.getInt("KEY_POINT_MARGIN", 5);
      dotRes = styleVars.getInt("KEY_DOT_RES", R.drawable.dot);
      currentDotRes = styleVars.getInt("KEY_DOT_CURRENT_RES",
          R.drawable.dot_current);
    } else {
      dotMargin = 5;
      dotRes = R.drawable.dot;
      currentDotRes = R.drawable.dot_current;
    }

    int total;
    int existingCount = total = container.getChildCount();

    // Appends dots until there are dotCount children. addView gives each one the container's
    // default layout params, so the cast below requires the container to be a LinearLayout.
    for (; total < dotCount; total++) {
      ImageView dot = new ImageView(container.getContext());
      dot.setImageResource(dotRes);
      container.addView(dot);

      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot
          .getLayoutParams();
      params.leftMargin = dotMargin;
      params.rightMargin = dotMargin;
    }

    // Trims extra children from the end. For example, 5 existing dots and a dotCount of 3 removes
    // indexes 4 and then 3.
    for (int index = existingCount - 1; index >= dotCount; index--) {
      container.removeViewAt(index);
    }

    // Only the old and new highlighted dots are restyled, because newly added dots already show
    // dotRes. Example: oldPage 1, currentPage 2 and dotCount 4 reset child 1 and highlight child
    // 2. An old index that was trimmed away is skipped by the range check.
    if (currentPage != oldPage) {
      if (oldPage >= 0 && oldPage < dotCount) {
        ((ImageView) container.getChildAt(oldPage))
            .setImageResource(dotRes);
      }

      if (currentPage >= 0 && currentPage < dotCount) {
        ((ImageView) container.getChildAt(currentPage))
            .setImageResource(currentDotRes);
      }

      container.setTag(R.id.dots_current, Integer
          .valueOf(currentPage));
    }
  }

  /**
   * Marks the child at currentPage VISIBLE and every other child INVISIBLE; the distance test
   * passes only at a difference of zero.
   */
  private void updateChildVisibility() {
    int childCount = getChildCount();

    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);

      if (Math.abs(currentPage - i) <= 0) {
        child.setVisibility(View.VISIBLE);
      } else {
        child.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Damped drag step for the outer edges: a quarter sine wave scales the step so it never exceeds
   * 15% of the width, and its sign follows dx. Example: width 1000 and dx 100 give 150 * sin(0.1 *
   * pi/2) ≈ 23. Any |dx| of 1000 or more gives ±150, and a zero width gives 0.
   */
  private int computeEdgeDelta(int dx) {
    float pageWidth = getWidth();
    float maxDelta = 0.15F * pageWidth;
    int delta;

    if (Math.abs(dx) >= pageWidth) {
      delta = (int) ((dx > 0) ? maxDelta : -maxDelta);
    } else {
      delta = (int) (maxDelta * (float) Math.sin(dx / pageWidth
          * 1.5707963267948966D));
    }

    return delta;
  }

  /**
   * Changes the index and the visibility at once but does not scroll. The scroll comes from a
   * scroller animation or from the snap in onMeasure.
   */
  void setCurrentPage(int page) {
    currentPage = page;
    updateChildVisibility();
  }

  public void setIntroView(View introView) {
    this.introView = introView;
  }

  public void setPageListener(OnWorkspaceChangeListener listener) {
    pageListener = listener;
  }

  public void setScrollListener(IntCallback listener) {
    this.scrollListener = listener;
  }

  public void setBoundaryEnabled(boolean enable) {
    this.boundaryEnabled = enable;
  }

  /**
   * Clamps the target to the child range, clears focus from the page being left, and starts a
   * Scroller animation lasting twice the pixel distance in ms. For example, going from x 0 to page
   * 2 at width 480 gives dx 960 over 1920 ms. The page listener hears the target at once, but
   * currentPage changes only when computeScroll sees the animation finish.
   */
  public void scrollToPage(int page) {
    // With boundaries on and a scroll listener set, a request past the last page is reported as
    // the child count and nothing scrolls. Without a listener it is clamped like any other
    // request.
    if (boundaryEnabled && page >= getChildCount()
        && scrollListener != null) {
      scrollListener.onIndexChanged(getChildCount());
    } else {
      int target = Math.max(0, Math
          .min(page, getChildCount() - 1));
      boolean changing = (target != currentPage);
      pendingPage = target;

      View focusedChild = getFocusedChild();

      // Focus is cleared only when it sits inside the page being left.
      if (focusedChild != null && changing
          && focusedChild == getChildAt(currentPage)) {
        focusedChild.clearFocus();
      }

      final int curX = getScrollX();
      final int offsetX = getWidth() * target - curX;
      scroller.startScroll(curX, 0, offsetX, 0, 2 * Math.abs(
          offsetX));
      invalidate();

      if (pageListener != null) {
        pageListener.onScreenChanged(this, target);
      }
    }
  }

  /**
   * Chooses the page from a point one third of the width in from the viewport edge. Going next,
   * the target advances once the scroll passes a third of a page; going back, it retreats once the
   * scroll drops a third below a page start. Example: width 900 and scrollX 400 give (900 - 300 +
   * 400) / 900 = 1 for next, and (400 + 300) / 900 = 0 for previous.
   */
  public void scrollToAdjacentPage(boolean next) {
    final int width = getWidth();
    final int curX = getScrollX();
    final int edgePosition;

    if (next) {
      edgePosition = (width - width / 3 + curX);
    } else {
      edgePosition = (curX + width / 3);
    }

    final int page = edgePosition / (width);
    scrollToPage(page);
  }

  /**
   * Called while drawing. While the Scroller runs, this moves the scroll position and asks for
   * another frame. On the first call after the Scroller finishes, pendingPage is clamped again
   * against the current child count, committed and reported once. Resetting it to -1 stops any
   * repeat report.
   */
  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
    } else if (pendingPage != -1) {
      setCurrentPage(Math.max(0, Math.min(pendingPage,
          getChildCount() - 1)));
      pendingPage = -1;

      if (scrollListener != null) {
        scrollListener.onIndexChanged(currentPage);
      }
    }
  }

  /**
   * Draws only the page under the viewport's left edge and, when the scroll sits between pages,
   * the page after it. Example: width 480 and scrollX 720 give 1.5, so pages 1 and 2 are drawn.
   * scrollX 960 gives exactly 2, so only page 2 is drawn.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    final int count = getChildCount();

    if (count != 0) {
      final long drawingTime = getDrawingTime();
      final float afterScroll = (float) getScrollX() / getWidth();
      int childId = (int) afterScroll;
      int lastVisChild = childId + 1;

      if (childId >= 0 && childId < count) {
        final View child = getChildAt(childId);
        drawChild(canvas, child, drawingTime);
      }

      if (Math.abs(afterScroll - childId) > Float.MIN_VALUE
          && lastVisChild < getChildCount()) {
        final View child = getChildAt(lastVisChild);
        drawChild(canvas, child, drawingTime);
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    final int action = event.getAction();

    // Once a drag is claimed, moves skip the bookkeeping below and keep going to onTouchEvent.
    if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
      return true;
    }

    final float x = event.getX();
    final float y = event.getY();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastInterceptX = x;
        lastInterceptY = y;
        touchDownX = x;
        touchDownY = y;
        touchDownTime = System.currentTimeMillis();
        touchStartX = x;
        // A down during an unfinished scroll claims the gesture at once, so a tap can stop a page
        // animation.
        dragState = (scroller.isFinished() ? 0 : 1);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragState = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        final int diffX = (int) Math.abs(x - lastInterceptX);
        final int diffY = (int) Math.abs(y - lastInterceptY);
        final int touchSlop = this.touchSlop;
        // Vertical-only movement past the slop leaves dragState at 0, so the children keep the
        // gesture.
        final boolean xMoved = diffX > touchSlop;
        final boolean yMoved = diffY > touchSlop;

        // slide the screen
        if (xMoved || yMoved) {
          if (xMoved) {
            if (Math.abs(diffX) > Math.abs(diffY)) {
              dragState = 1;
              // After this, ancestors no longer intercept the rest of the gesture from this view.
              requestDisallowInterceptTouchEvent(true);
            }
          }
        }

        break;
    }

    return dragState != 0;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int introViewHeight = 0;
    // Sets the intro view's bottom margin from the measured image height: a fixed fraction of that
    // height, plus half of this view's height beyond the image, minus half of the intro view's own
    // height. Example: height 800, image 600 and intro 40 give 41 + 100 - 20 = 121.
    if (introView != null) {
      ViewGroup parent = (ViewGroup) introView.getParent();
      if (parent != null) {
        final View container = parent
            .findViewById(R.id.introduction_image_view);

        if (container != null) {
          final int imageViewHeight = container.getMeasuredHeight();
          introViewHeight = introView.getMeasuredHeight();
          int paddingTop = (int) (imageViewHeight * .06921676F);
          // 加入在整个父布局中的相应偏移量才能达到对称居中的效果
          paddingTop += (b - t - imageViewHeight) / 2;
          paddingTop -= introViewHeight / 2;

          LayoutParams params = introView.getLayoutParams();

          if (params instanceof MarginLayoutParams) {
            final MarginLayoutParams marginParams = (MarginLayoutParams) params;
            marginParams.setMargins(0, 0, 0, paddingTop);
          }
        }
      }
    }

    // Children are placed left to right from x 0 at their measured widths, all at top 0. GONE
    // children take no space. The page arithmetic elsewhere multiplies by getWidth(), so it lines
    // up only when each child measures the container's width.
    int childLeft = 0;
    final int count = getChildCount();

    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);

      if (child.getVisibility() != View.GONE) {
        final int top = 0;
        child.layout(childLeft, top, childLeft
            + child.getMeasuredWidth(), top
            + child.getMeasuredHeight() + 0);
        childLeft += child.getMeasuredWidth();
      }
    }
  }

  /**
   * Each child gets the container's own measure specs. The container takes the full spec width and
   * the height of its tallest child. Snapping to currentPage * width (page 2 at width 480 gives
   * 960) keeps the same page in view after the width changes.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxChildHeight = 0;
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    final int count = getChildCount();

    for (int i = 0; i < count; i++) {
      getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
      int childHeight = getChildAt(i).getMeasuredHeight();
      maxChildHeight = (childHeight > maxChildHeight) ? childHeight
          : maxChildHeight;
    }

    setMeasuredDimension(width, maxChildHeight);

    if (restoreOnMeasure) {
      scrollTo(currentPage * width, 0);
    }
  }

  /**
   * The same velocity tracker collects every event of a gesture until the release cleanup recycles
   * it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    velocityTracker.addMovement(event);
    final int scrollX = getScrollX();
    final int action = event.getAction();
    final float x = event.getX();
    final float y = event.getY();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        hasMoved = false;
        flingActive = false;

        // A down during an animation stops it where it is and keeps ancestors from intercepting
        // the rest of the gesture.
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
          getParent().requestDisallowInterceptTouchEvent(true);
        }

        touchDownX = x;
        touchDownY = y;
        lastInterceptX = x;
        lastInterceptY = y;
        touchDownTime = System.currentTimeMillis();
        touchStartX = x;
        break;

      case MotionEvent.ACTION_MOVE:
        // Deltas are previous minus current, so a finger moving right gives a negative deltaX and
        // scrolls toward earlier pages.
        final int deltaX = (int) (lastInterceptX - x);
        final int deltaY = (int) (lastInterceptY - y);
        final int deltaYFromDown = (int) (touchDownY - y);
        lastInterceptX = x;
        lastInterceptY = y;

        // Only moves that are more horizontal than vertical scroll the pages.
        if (Math.abs(deltaY) < Math.abs(deltaX)) {
          if (!flingActive) {
            int bound = getWidth() / 2;

            if (deltaX < 0) {
              // Moves of more than 2 px in either direction mark the gesture as moved, which later
              // forces the release cleanup.
              if (deltaX < -2) {
                hasMoved = true;
              }

              // damp the drag on the first page
              int offset = (currentPage == 0 && !boundaryEnabled)
                  ? computeEdgeDelta(deltaX) : deltaX;

              // Scrolling toward earlier pages, the scroll may go at most half a width below 0.
              // With width 480 and scrollX 0, no step can take it past -240. On the first page the
              // step is damped unless boundaries are on.
              scrollBy(Math.max(-scrollX - bound, offset), 0);
            } else if (deltaX > 0) {
              // maxSlide is the distance from the viewport's right edge to the last child's right
              // edge. Adding bound caps the overscroll at half a width beyond it. Example: last
              // right 1440, scrollX 960 and width 480 give maxSlide 0, so at most 240 more.
              int maxSlide = 0;

              if (getChildCount() > 0) {
                maxSlide = (getChildAt(getChildCount() - 1)
                    .getRight()
                    - scrollX - getWidth());
              }

              if (deltaX > 2) {
                hasMoved = true;
              }

              // damp the drag on the last page
              int offset = (currentPage == (getChildCount() - 1) && !boundaryEnabled)
                  ? computeEdgeDelta(deltaX) : deltaX;

              scrollBy(Math.min(maxSlide + bound, offset), 0);
            }
          }
        }

        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        final VelocityTracker velocityTracker = this.velocityTracker;
        // Velocity is in pixels per second, capped at the system maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000,
            maxFlingVelocity);
        int velocityX = (int) velocityTracker.getXVelocity();
        int velocityY = (int) velocityTracker.getYVelocity();

        // The release picks a target. A rightward fling faster than 700 px/s goes back one page,
        // and a leftward one faster than -700 goes forward, each only if such a page exists.
        // Otherwise the drag direction and the one-third rule of scrollToAdjacentPage decide.
        // flingActive forces the drag-direction rule.
        if (flingActive) {
          final boolean xMovedLeft = lastInterceptX < touchDownX;
          scrollToAdjacentPage(xMovedLeft);
        } else if (velocityX > 700 && currentPage > 0) {
          scrollToPage(currentPage - 1);
        } else if (velocityX < -700
            && currentPage < getChildCount() - 1) {
          scrollToPage(currentPage + 1);
        } else {
          final boolean xMovedLeft = lastInterceptX < touchDownX;
          scrollToAdjacentPage(xMovedLeft);
        }

        touchUpTime = System.currentTimeMillis();

        // The tracker is recycled and the flags reset only when the gesture looks like a drag.
        // That means it moved, travelled 50 px or more on either axis, lasted at least 300 ms, or
        // no handler is set. In that case the result tells whether x travelled more than 10 px
        // from the down point.
        if (flingActive || hasMoved
            || Math.abs(x - touchDownX) >= 50.0F
            || Math.abs(y - touchDownY) >= 50.0F
            || Math.abs(touchUpTime - touchDownTime) >= 300
            || handler == null) {
          if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
          }

          hasMoved = false;
          flingActive = false;
          dragState = 0;
          return Math.abs(touchStartX - x) > 10.0F;
        }

        break;
    }

    // Down and move events are always consumed, so this view keeps receiving the rest of the
    // gesture.
    return true;
  }
}
