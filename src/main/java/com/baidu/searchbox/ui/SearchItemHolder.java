/*
 * Holds the views of one search item with its slide and fade travel and duration values, so the
 * views are looked up once and reused. It also keeps the home view it belongs to.
 */
package com.baidu.searchbox.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// cache all views of an item
class SearchItemHolder {
    View itemView;
    ImageView screenshotView;
    TextView searchOrCancelView;
    View voiceSearchView;
    View searchBoxView;

    int verticalTravel;
    int horizontalTravel;
    
    int slideDuration;
    
    int fadeDuration;
    
    final HomeView homeView;

    SearchItemHolder(HomeView homeView) {
        this.homeView = homeView;
    }
}
