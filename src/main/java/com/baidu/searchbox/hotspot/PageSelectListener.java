/*
 * Tab-strip listener registered in HotspotCard.initViews and called from TabAnimationListener when
 * the animation of a selected tab starts. It logs the tab type, moves the page container to the
 * same index and updates the more link in the footer.
 */
package com.baidu.searchbox.hotspot;

import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class PageSelectListener implements OnPageSelectedListener {
    final HotspotCard owner;

    PageSelectListener(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int newTabIndex) {
        StatisticsLogger.logEvent(owner.context, "010122", owner.items.get(newTabIndex).type);
        owner.screenSwitcher.setCurrentPage(newTabIndex, false, false);
        owner.moreText.setVisibility(View.INVISIBLE);
        owner.arrowView.setVisibility(View.INVISIBLE);
        // The fill comes before the tagMap lookup, because filling a tab that is not yet loaded is
        // what records or clears its banner.
        owner.fillTab(newTabIndex, false);
        TabInfo info = (TabInfo) owner.tagMap.get(newTabIndex);
        if (info != null) {
            owner.moreText.setVisibility(View.VISIBLE);
            owner.arrowView.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(owner.moreText.getText(), info.title)) {
                owner.moreText.setText(info.title);
            }
            owner.moreText.setOnClickListener(new HotspotItemClickListener(this, info));
        }
    }
}
