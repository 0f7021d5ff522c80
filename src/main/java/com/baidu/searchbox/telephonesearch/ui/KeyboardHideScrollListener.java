package com.baidu.searchbox.telephonesearch.ui;

import android.widget.AbsListView;

import com.baidu.searchbox.util.IoUtils;

/**
 * Hides the soft keyboard once the user starts scrolling the list.
 */
class KeyboardHideScrollListener implements AbsListView.OnScrollListener {

    final PhoneNumbersSearchActivity activity;

    KeyboardHideScrollListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every scroll state change, including the return to idle, so the keyboard is
        // hidden both when scrolling starts and when it stops.
        IoUtils.hideInputMethod(activity, activity.queryInput);
    }

}
