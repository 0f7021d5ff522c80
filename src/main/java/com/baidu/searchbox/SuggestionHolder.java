package com.baidu.searchbox;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.telephonesearch.ui.ExpandGridView;

/**
 * Groups a divider, title, container and grid view with the adapter it was built for; the view
 * fields are mutable and start null.
 */
final class SuggestionHolder {
  SuggestionHolder(HomePageAdapter adapter) {
    this.homeAdapter = adapter;
  }

  View divider;
  TextView title;
  LinearLayout container;
  ExpandGridView gridView;
  final HomePageAdapter homeAdapter;
}
