/*
 * Opens the shown promotion item's url in the search browser when the bar itself is clicked, then
 * logs a statistics event.
 */
package com.baidu.searchbox.popularize;

import android.content.Context;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.statistics.StatisticsLogger;

class ContentClickListener implements View.OnClickListener {
    final PopularizeView view;
    final Context context;
    final PopularizeItem item;

    ContentClickListener(PopularizeView popularizeView, Context ctx, PopularizeItem popularizeItem) {
        this.view = popularizeView;
        this.context = ctx;
        this.item = popularizeItem;
    }

    @Override
    public void onClick(View v) {
        // The url is read from the item captured when the listener was built, not from the
        // manager's current list.
        SearchBrowserFragment.openUrl(context, item.getUrl());
        StatisticsLogger.logEvent(view.getContext(), "010131");//点击运营推广条
    }
}
