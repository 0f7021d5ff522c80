/*
 * Refreshes the detail fragment's shadowList shadow on every scroll callback and ignores scroll
 * state changes.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final PhoneNumbersCatDetailFragment fragment;

	 ScrollListener(PhoneNumbersCatDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		fragment.shadowList.refreshShadow();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
