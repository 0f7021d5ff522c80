/*
 * Runs the multi-window screen. On activity creation it reads the browser fragment's window list
 * and sizes tab snapshots to 60% of the browser's visible area. It then wires up the tab switcher,
 * title views, bottom-bar buttons and page indicator, and animates bitmaps of the real search box
 * and bottom bar away. Its package-visible fields are shared with the adapter, callback and
 * click-listener classes, which read them and call back into it. selectTab is the way back into a
 * browser window. onAttach supplies activity and browserHost, which onActivityCreated needs later
 * in the lifecycle.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.BrowserFragment;
import com.baidu.browser.framework.BdFrameView;
import com.baidu.browser.framework.BdWindow;
import com.baidu.browser.framework.MultiWindowListener;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.IndicatorDrawable;
import com.baidu.searchbox_zte.R;

import java.util.List;

public class MultiWindowFragment extends Fragment {
    /**
     * The "& true" leaves SearchBox.DEBUG unchanged.
     */
    private static final boolean DEBUG = SearchBox.DEBUG & true;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. It returns null for a null
     * view, for a view with zero width or height (not laid out yet), or when creating or drawing
     * throws an Exception.
     */
    private static Bitmap captureView(final View view) {
        if (view != null) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap mirror = null;
                try {
                    long startTime = 0;
                    if (SearchBox.DEBUG) {
                        startTime = SystemClock.uptimeMillis();
                    }

                    mirror = Bitmap.createBitmap(view.getWidth(),
                            view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mirror);

                    int saveCount = canvas.save();
                    view.draw(canvas);
                    canvas.restoreToCount(saveCount);

                    if (SearchBox.DEBUG) {
                        long endTime = SystemClock.uptimeMillis();
                        Log.i("Multiwindow", "time:" + (endTime - startTime));
                    }
                }
                catch (Exception e) {
                    mirror = null;
                }

                return mirror;
            }
        }

        return null;
    }

    private Activity activity;
    /**
     * Set by selectTab; while it is true, BottomBarClickListener ignores clicks.
     */
    boolean isBusy = false;
    /**
     * This same list object is handed to BrowserWindowTabAdapter, so the fragment and the adapter
     * read the same contents.
     */
    List windows;
    BrowserFragment browserHost;
    /**
     * Set only when the browser's frame view is a BdFrameView, so callers check it for null first.
     */
    MultiWindowListener frameView;
    TabSwitcher tabSwitcher;
    TextView titleView;
    TextView subtitleView;
    TextView addButton;
    private TextView finishButton;
    IndicatorDrawable indicator;
    private ImageView tabIndicatorView;
    private View.OnClickListener bottomBarClickListener;
    private ImageView searchboxImageView;
    private ImageView bottomBarImageView;
    private View searchboxView;
    private View bottomBarView;

    /**
     * Snapshot size in pixels, 60% of the browser's visible rect, restored from saved state on
     * recreation.
     */
    int tabImageWidth;
    int tabImageHeight;
    /**
     * Height of the floating search box, used as the top offset for tabs whose window has a search
     * box.
     */
    int searchboxHeight;

    private void resetTabSwitcher() {
        tabSwitcher = null;
    }

    /**
     * An index at or past the window count is ignored. Otherwise isBusy is set first, which blocks
     * bottom-bar clicks. Any index other than -1 switches the frame view and enters that tab. -1
     * instead looks up the frame view's current window and enters its tab if the list contains it.
     */
    void selectTab(int index) {
        if (index < windows.size()) {
            isBusy = true;
            if (index != -1) {
                if (frameView != null) {
                    frameView.switchToWindowAt(index);
                }

                if (index != -1) {
                    tabSwitcher.enterTab(index);
                }
            }
            else {
                View view = browserHost.getFrameView();
                if (view instanceof BdFrameView) {
                    BdFrameView frameView = (BdFrameView)view;
                    BdWindow window = frameView.getCurrentWindow();
                    if (window != null) {
                        int idx = windows.indexOf(window);
                        if (idx != -1) {
                            tabSwitcher.enterTab(idx);
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays the show animations on bitmaps of the real search box and bottom bar. The search box
     * bitmap is set but only animated when the target window has no search box of its own.
     */
    void showEntryAnimation(boolean hasSearchBox) {
        Bitmap bitmap = captureView(searchboxView);
        if (bitmap != null) {
            searchboxImageView.setImageBitmap(bitmap);
            Animation animation =
                AnimationUtils.loadAnimation(activity, R.anim.searchbox_show);
            if (!hasSearchBox) {
                searchboxImageView.startAnimation(animation);
            }
        }

        bitmap = captureView(bottomBarView);
        if (bitmap != null) {
            bottomBarImageView.setImageBitmap(bitmap);
            Animation animation =
                AnimationUtils.loadAnimation(activity, R.anim.bottombar_show);
            bottomBarImageView.startAnimation(animation);
        }
    }

    /**
     * For example, 7 windows leave the add button enabled, while 8 or more disable it.
     */
    final void updateAddButton() {
        if (browserHost.getHistoryList().size() >= 8) {
            addButton.setEnabled(false);
        }
        else {
            addButton.setEnabled(true);
        }
    }

    /**
     * Same steps as showEntryAnimation but with the dismiss animations, played when the switcher
     * opens.
     */
    private void showExitAnimation(boolean hasSearchBox) {
        Bitmap bitmap = captureView(searchboxView);
        if (bitmap != null) {
            searchboxImageView.setImageBitmap(bitmap);
            Animation animation =
                AnimationUtils.loadAnimation(activity, R.anim.searchbox_dismiss);
            if (!hasSearchBox) {
                searchboxImageView.startAnimation(animation);
            }
        }

        bitmap = captureView(bottomBarView);
        if (bitmap != null) {
            bottomBarImageView.setImageBitmap(bitmap);
            Animation animation =
                AnimationUtils.loadAnimation(activity, R.anim.bottombar_dismiss);
            bottomBarImageView.startAnimation(animation);
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        // Back returns to the current window. Every key is reported as handled.
        case KeyEvent.KEYCODE_BACK:
            // -1 makes selectTab enter the tab of the frame view's current window.
            selectTab(-1);
            break;
        default:
            break;
        }
        return true;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        windows = browserHost.getHistoryList();
        // When the list is null or empty none of the setup runs, so tabSwitcher, indicator and the
        // button fields stay null.
        if (windows != null && windows.size() > 0) {
            boolean hasSearchBox = false;
            View view = browserHost.getFrameView();
            int currentIndex = 0;
            if (view instanceof BdFrameView) {
                BdFrameView frameView = (BdFrameView)view;
                this.frameView = frameView;
                BdWindow currentWindow = frameView.getCurrentWindow();
                hasSearchBox  = currentWindow.hasSearchBox();
                // currentIndex stays 0 if the frame view is not a BdFrameView, and indexOf gives
                // -1 if the current window is not in the list.
                currentIndex = windows.indexOf(currentWindow);

                searchboxView = frameView.getSearchBoxLayout();
                bottomBarView = frameView.getBottomToolbar();

            }

            // On recreation the saved size is reused, so the tabs keep their dimensions. These
            // keys match the ones written in onSaveInstanceState.
            if (savedInstanceState != null) {
                tabImageWidth = savedInstanceState.getInt("TAB_IMAGE_WIDTH");
                tabImageHeight = savedInstanceState.getInt("TAG_IMAGE_HEIGHT");
            }
            else {
                Rect tabArea = browserHost.getVisibleRect();
                if (DEBUG) {
                    com.baidu.android.common.logging.Log.i("MultiWindow", "tab area:" + tabArea.toString());
                }
                // For example, a 720x1180 visible rect gives 432x708 snapshots; the int casts drop
                // any fraction.
                tabImageWidth = (int)(0.6f * tabArea.width());
                tabImageHeight = (int)(0.6f * tabArea.height());
            }

            tabSwitcher = (TabSwitcher)activity.findViewById(R.id.multiwindow_tabswitcher);
            searchboxHeight = getResources().getDimensionPixelSize(R.dimen.float_searchbox_height);
            tabSwitcher.setSearchBoxHeight(searchboxHeight);
            tabSwitcher.setTabMargin(activity.getResources().getDimensionPixelSize(R.dimen.multiwindow_tab_margin));
            tabSwitcher.setCurrentIndex(currentIndex);
            tabSwitcher.setAdapter(
                new BrowserWindowTabAdapter(this, windows), tabImageWidth, tabImageHeight);
            titleView = (TextView)activity.findViewById(R.id.multiwindow_maintitle);
            subtitleView = (TextView)activity.findViewById(R.id.multiwindow_subtitle);
            tabSwitcher.setTabEventListener(new MultiWindowTabCallback(this));

            // One listener instance serves both buttons and tells them apart by view id.
            bottomBarClickListener = new BottomBarClickListener(this);

            addButton = (TextView)activity.findViewById(R.id.multiwindow_bottombar_add);
            finishButton = (TextView)activity.findViewById(R.id.multiwindow_bottombar_finish);
            addButton.setOnClickListener(bottomBarClickListener);
            finishButton.setOnClickListener(bottomBarClickListener);

            tabIndicatorView = (ImageView)activity.findViewById(R.id.multiwindow_tabindicator);

            indicator = new IndicatorDrawable(activity.getResources(),
                    R.drawable.multiwindow_tabindicator_selected,
                        R.drawable.multiwindow_tabindicator_unselected, 8);
            // The count comes from the window list here. The selected index is set later by
            // MultiWindowTabCallback.updateTabInfo.
            indicator.setCount(windows.size());
            tabIndicatorView.setImageDrawable(indicator);

            searchboxImageView =
                (ImageView)activity.findViewById(R.id.multiwindow_fake_searchbox);
            bottomBarImageView =
                (ImageView)activity.findViewById(R.id.multiwindow_fake_bottom_bar);

            updateAddButton();

            // hasSearchBox is still false here if the frame view was not a BdFrameView.
            showExitAnimation(hasSearchBox);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        browserHost = (BrowserFragment)
            getFragmentManager().findFragmentByTag("Browser");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.multiwindow_root, container, false);
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onActivityCreated found no windows and never set up
        // the switcher.
        if (tabSwitcher != null) {
            tabSwitcher.reset();
            ((ViewGroup)(tabSwitcher.getParent())).setVisibility(View.GONE);
        }
        resetTabSwitcher();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onActivityCreated reads these keys back, so the snapshot size survives recreation.
        outState.putInt("TAB_IMAGE_WIDTH", tabImageWidth);
        outState.putInt("TAG_IMAGE_HEIGHT", tabImageHeight);
        super.onSaveInstanceState(outState);
    }
}
