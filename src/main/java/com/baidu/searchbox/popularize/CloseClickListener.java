/*
 * Hides the promotion bar when its close control is clicked and records the dismissal on disk. The
 * click marks the stored item with the same name as the shown item as closed, rewrites the whole
 * list to the file, then logs a statistics event.
 */
package com.baidu.searchbox.popularize;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

import java.util.List;

class CloseClickListener implements View.OnClickListener {
    final PopularizeView view;
    final PopularizeDataManager manager;
    final PopularizeItem item;
    final Context context;

    CloseClickListener(PopularizeView popularizeView, PopularizeDataManager dataManager, PopularizeItem popularizeItem,
            Context ctx) {
        this.view = popularizeView;
        this.manager = dataManager;
        this.item = popularizeItem;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        // The bar is hidden first, so it disappears even when no stored item matches.
        view.setVisibility(View.GONE);
        List items = manager.getItems();
        for (Object obj : items) {
            PopularizeItem popItem = (PopularizeItem) obj;
            // Items are matched by name, not by identity. The flag is set on the manager's own
            // list entry, so getActiveItem skips that item from then on. The list is saved only
            // when a match is found.
            if (TextUtils.equals(popItem.getName(), item.getName())) {
                popItem.setClosedByUser(true);
                PopularizeDataManager.saveItems(context, items);
                break;
            }
        }
        StatisticsLogger.logEvent(view.getContext(), "010132");//关闭运营推广条
    }
}
