package com.baidu.searchbox.telephonesearch.ui;

import android.widget.AbsListView;

import com.baidu.searchbox.util.IoUtils;

class SuggestionListScrollListener implements AbsListView.OnScrollListener {

    final PhoneNumbersSearchActivity activity;

    SuggestionListScrollListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The title shadow follows every change of the visible range.
        activity.entityList.refreshShadow();
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden on every scroll state change, including the return to idle.
        IoUtils.hideInputMethod(activity, activity.queryInput);
    }

}
