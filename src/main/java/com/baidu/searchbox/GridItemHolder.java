/*
 * View holder that keeps one home page grid item's root view, title, grid and container, tied to
 * the adapter that made it.
 */
package com.baidu.searchbox;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.ui.HomePageGridView;

final class GridItemHolder {
    final HomePageAdapter owner;
    View itemView;
    TextView title;
    HomePageGridView grid;
    LinearLayout container;

    GridItemHolder(HomePageAdapter owner) {
        this.owner = owner;
    }
}
