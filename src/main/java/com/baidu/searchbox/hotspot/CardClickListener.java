/*
 * Handles a tap on one hotspot entry by opening the entry's URL in the search browser fragment,
 * flagged as coming from the home screen. It then logs a statistics event with two values: the
 * type of the card on the enclosing HotspotCard's current switcher page, and the tapped URL. Both
 * are read from the shared HotspotCard state at click time, not when the listener is built.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.database.HotspotTab;
import com.baidu.searchbox.database.SearchEntry;

import java.util.ArrayList;
import java.util.List;

class CardClickListener implements View.OnClickListener {
    final HotspotCard outer;
    final SearchEntry item;

    CardClickListener(HotspotCard hotspotCard, SearchEntry item2) {
        this.outer = hotspotCard;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Bundle bundle = new Bundle();

        bundle.putBoolean("EXTRA_URL_FROM_HOME", true);
        bundle.putString("key_url", item.url);
        com.baidu.searchbox.browser.SearchBrowserFragment.openInFragment(context, bundle);

        List list = new ArrayList();
        int currentIndex = outer.screenSwitcher.getCurrentPage();
        list.add(outer.items.get(currentIndex).type);
        list.add(item.url);
        com.baidu.searchbox.statistics.StatisticsLogger.logEvent(context, "010123", list);
    }
}
