package com.baidu.searchbox.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// cache all views of an item
class SearchItemHolder {
    View itemView;
    ImageView iconView;
    TextView titleView;
    View hintView;
    View moreView;

    int width;
    int height;
    
    int index;
    
    int count;
    
    final HomeView homeView;

    SearchItemHolder(HomeView homeView) {
        this.homeView = homeView;
    }
}
