/*
 * Finishes the notification settings activity on any click, without checking which view was
 * clicked.
 */
package com.baidu.searchbox;

import android.view.View;

class TiebaMsgCloseListener implements View.OnClickListener {
    final TiebaMsgNotificationSettingActivity activity;
    TiebaMsgCloseListener(TiebaMsgNotificationSettingActivity tiebaMsgNotificationSettingActivity) {
        this.activity = tiebaMsgNotificationSettingActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
