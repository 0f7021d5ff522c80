/*
 * Page listener registered on the page container in HotspotCard.initViews. When the page changes,
 * it logs the tab type, selects the same tab in the strip and updates the more link for that tab.
 */
package com.baidu.searchbox.hotspot;

import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class TabSelectListener implements OnTabSelectedListener {

    final HotspotCard owner;

    TabSelectListener(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int prevIndex, int curIndex) {
        StatisticsLogger.logEvent(owner.context, "010122", owner.items.get(curIndex).type);
        owner.tabIndicator.selectTab(curIndex, false);
        owner.moreText.setVisibility(View.INVISIBLE);
        owner.arrowView.setVisibility(View.INVISIBLE);
        owner.fillTab(curIndex, false);
        TabInfo info = (TabInfo) owner.tagMap.get(curIndex);
        if (info != null) {
            owner.moreText.setVisibility(View.VISIBLE);
            owner.arrowView.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(owner.moreText.getText(), info.title)) {
                owner.moreText.setText(info.title);
            }
            // Each selection sets a new OpenUrlClickListener, replacing the previous one, so the
            // link opens this tab's banner URL.
            owner.moreText.setOnClickListener(new OpenUrlClickListener(this, info));
        }
    }
}
