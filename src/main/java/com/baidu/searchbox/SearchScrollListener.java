/*
 * Hides the soft keyboard whenever the list's scroll state changes, such as when a drag starts;
 * plain scroll position updates are ignored.
 */
package com.baidu.searchbox;

import android.widget.AbsListView;

import com.baidu.searchbox.util.Utility;

class SearchScrollListener implements AbsListView.OnScrollListener {
  SearchScrollListener(SearchActivity activity) {
    this.activity = activity;
  }

  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    Utility.hideInputMethod(activity, activity.inputEditText);
  }

  final SearchActivity activity;
}
