package com.baidu.browser.explore;

import android.content.Context;

import com.baidu.browser.webpool.BdWebPoolView;

/**
 * The page view of a browser window, as seen by the window's explore listener.
 */
public class BdExploreView extends BdWebPoolView {
    public BdExploreView(Context context) {
        super(context);
    }
}
