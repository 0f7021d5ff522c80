/*
 * Builds one tab of a window tab strip: a search tab shows only an icon, while a page tab shows a
 * one-line title and a close icon. setSelected picks backgrounds, title color and close-icon
 * visibility from the selection state and records it in mSelected. Touch handling swaps in a
 * pressed background and, on release, asks the tab controller to select or close this tab, based
 * on where the touch started and ended. The window set through setWindow is kept only to be
 * returned by getBdWindow.
 */
package com.baidu.browser.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.core.util.UrlParamUtil;
import com.baidu.searchbox_zte.R;

public class BdWindowTab extends LinearLayout {

    /**
     * The kind of tab is fixed at construction, so each instance creates either mSearchIcon or the
     * title and close icon, and the other fields stay null. Every later branch checks isSearchTab
     * before touching them.
     */
    public BdWindowTab(Context context, boolean isSearchTab, BdWindowTabCtrl tabCtrl) {
        super(context);

        mTabCtrl = tabCtrl;
        mIsSearchTab = isSearchTab;

        // One set of wrap-content, centered params with a small right margin serves whichever icon
        // this tab holds.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = UrlParamUtil.dip2px(context, 2.0F);
        if(isSearchTab) {
            mSearchIcon = new ImageView(context);
            addView(mSearchIcon, lp);
        } else {
            // A weight of 1 lets the title take all width left over after the close icon, which
            // keeps its own wrapped size at the right end.
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleLp.weight = 1;
            titleLp.gravity = Gravity.CENTER;

            mCloseIcon = new ImageView(context);
            mCloseIcon.setImageResource(R.drawable.browser_tabwindow_tab_close_selector);

            mTitle = new TextView(context);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setSingleLine();
            mTitle.setTextSize(mTextSize);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTitle.setText(R.string.browser_tab_default_text);

            addView(mTitle, titleLp);
            addView(mCloseIcon, lp);
        }
    }

    public BdWindow getBdWindow() {
        return mWindow;
    }

    public boolean isSearchTab() {
        return mIsSearchTab;
    }

    public void setWindow(BdWindow window) {
        mWindow = window;
        if (mWindow != null) {

        }
    }

    /**
     * Only mSelected is stored here; the views are restyled at once. A page tab shows its close
     * icon only while selected, so an unselected tab can't be closed from its icon.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        if (selected) {
            if (isSearchTab()) {
                setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                mSearchIcon.setImageResource(R.drawable.browser_icon_searchtab_selected);
            } else {
                if (mTitle != null) {
                    mTitle.setTextColor(sSelectedTextColor);
                }
                mCloseIcon.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.browser_tabwindow_tab_selected);
            }
        } else {
            if (isSearchTab()) {
                setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                mSearchIcon.setImageResource(R.drawable.browser_icon_searchtab_normal);
            } else {
                if (mTitle != null) {
                    mTitle.setTextColor(sNormalTextColor);
                }
                mCloseIcon.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.browser_tabwindow_tab_normal);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * On press, a page tab always shows the pressed drawable, while a search tab keeps its
     * selected or normal drawable. On release, both kinds go back to the drawable for their
     * selection state. Any other action code leaves the background as it is.
     */
    public void updateBackground(int actionCode) {
        switch (actionCode) {
        case MotionEvent.ACTION_DOWN:
            if (isSearchTab()) {
                if (mSelected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                }
            } else {
                setBackgroundResource(R.drawable.browser_tabwindow_tab_press);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isSearchTab()) {
                if (mSelected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                }
            } else {
                if (mSelected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tab_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tab_normal);
                }
            }
        default:
        }
    }

    /**
     * The raw touch coordinates are rounded to ints. mDownX keeps the press position so the
     * release can be compared with where the gesture began.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionCode = event.getAction();
        updateBackground(actionCode);

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        switch (actionCode) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            break;

        case MotionEvent.ACTION_UP:
            // A release inside the tab's height selects an unselected tab wherever it lands. It
            // also selects a selected tab when both press and release are in the left half. A
            // selected page tab is closed when both are in the right half. Example with width 200:
            // press at x=150 and release at x=160 on a selected page tab gives 150>100 and
            // 160>100, so closeTab runs. A point exactly at 100 falls in neither half.
            if((!mSelected && y < getHeight()) || (mDownX < (getWidth() / 2) && x < (getWidth() / 2) && y < getHeight())) {
                mTabCtrl.selectTab(this);
            } else if (!mIsSearchTab && mSelected && (mDownX > (getWidth() / 2)) && (x > (getWidth() / 2)) && (y < getHeight())) {
                mTabCtrl.closeTab(this);
            }
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture, including ACTION_UP,
        // and keeps the event from reaching parent views.
        return true;
    }

    private ImageView mSearchIcon;
    private ImageView mCloseIcon;
    private TextView mTitle;
    private boolean mIsSearchTab;
    private boolean mSelected;
    private BdWindow mWindow;
    private BdWindowTabCtrl mTabCtrl;
    /**
     * X position of the last ACTION_DOWN, read on ACTION_UP.
     */
    private int mDownX;

    /**
     * Passed to TextView.setTextSize, which reads a plain number as scaled pixels (sp).
     */
    private int mTextSize = 15;
    /**
     * Opaque ARGB grays; the darker one marks the selected tab's title.
     */
    private int sNormalTextColor = 0xFF999999;
    private int sSelectedTextColor = 0xFF222222;
}
