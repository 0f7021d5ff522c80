package com.baidu.searchbox.bookmark;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the bookmark list on any message.
 */
class RefreshHandler extends Handler {

    final BookmarksActivity activity;

    RefreshHandler(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.adapter != null) {
            activity.adapter.refresh();
        }
    }
}
