/*
 * Builds the website category list, then sends message 0 to the activity's handler so that
 * setupList runs there. A service title item is always added first, followed by the categories
 * parsed from the JSON that readWebsiteData returns.
 */
package com.baidu.searchbox;

import com.baidu.searchbox_zte.R;

import java.util.List;

class WebsiteListLoader implements Runnable {
    final WebsiteRecommandActivity activity;
    WebsiteListLoader(WebsiteRecommandActivity websiteRecommandActivity) {
        this.activity = websiteRecommandActivity;
    }

    @Override
    public void run() {
        String jsonStr = this.activity.readWebsiteData();
        WebsiteRecommandItem title = new WebsiteRecommandItem(this.activity);
        title.setTitle(this.activity.getResources().getString(R.string.website_baiduservice));
        this.activity.categories.add(title);
        // A null JSON string or a null parse result leaves only the title item. categories is
        // appended to and never cleared here.
        List parsed = jsonStr == null ? null : WebsiteRecommandActivity.parseCategories(this.activity, jsonStr);
        if (parsed != null) {
            this.activity.categories.addAll(parsed);
        }
        this.activity.handler.sendEmptyMessage(0);
    }
}
