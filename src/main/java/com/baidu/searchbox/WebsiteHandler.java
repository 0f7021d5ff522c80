/*
 * Runs setupList on the website recommendation activity for message 0, which WebsiteListLoader
 * sends once the categories are filled. Other message codes are ignored.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

class WebsiteHandler extends Handler {
    final WebsiteRecommandActivity activity;
    WebsiteHandler(WebsiteRecommandActivity websiteRecommandActivity) {
        this.activity = websiteRecommandActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.activity.setupList();
                return;
            default:
                return;
        }
    }
}
