/*
 * Scroll listener shared by the result list and scrollable hint views: each scroll-state change
 * hides all keyboards and is forwarded to the current page if one is set, while scroll positions
 * are ignored.
 */
package com.baidu.searchbox.quicksearch;

import android.widget.AbsListView;

class ResultScrollListener implements AbsListView.OnScrollListener {
	final QuickSearchActivity activity;
	ResultScrollListener(QuickSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.inputBox.hideAllKeyboards();
		if(activity.currentPage != null) {
			activity.currentPage.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
