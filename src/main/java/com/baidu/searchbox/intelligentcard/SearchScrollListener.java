/*
 * Scroll listener for CardSearchActivity that hides the soft keyboard of the search input on every
 * scroll-state change, including when scrolling stops; scroll positions themselves are ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.widget.AbsListView;

import com.baidu.searchbox.util.IoUtils;

class SearchScrollListener implements AbsListView.OnScrollListener {

    final CardSearchActivity activity;

    SearchScrollListener(CardSearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        IoUtils.hideSoftInput(activity, activity.searchInput);

    }

}
