/*
 * Click listener that opens the search activity's more menu, passing it the clicked view.
 */
package com.baidu.searchbox;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
  SearchClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.showMoreMenu(v);
  }

  final SearchActivity activity;
}
