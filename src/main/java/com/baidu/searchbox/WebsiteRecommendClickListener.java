/*
 * Opens one recommended website. The popup window is dismissed, the item's URL is opened with
 * IoUtils.openUrl, and a statistics event is logged with a value that IoUtils.getStatisticValue
 * derives from the same URL.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.websiterecommand.WebsiteItem;

class WebsiteRecommendClickListener implements View.OnClickListener {
    final WebsiteRecommandActivity activity;
    final WebsiteItem item;
    WebsiteRecommendClickListener(WebsiteRecommandActivity websiteRecommandActivity, WebsiteItem websiteItem) {
        this.activity = websiteRecommandActivity;
        this.item = websiteItem;
    }

    public void onClick(View v) {
        this.activity.popupWindow.dismiss();
        IoUtils.openUrl(this.item.getUrl(), this.activity);
        StatisticsLogger.logEvent(this.activity.getApplicationContext(), "013405", IoUtils.getStatisticValue(this.item.getUrl()));
    }
}
