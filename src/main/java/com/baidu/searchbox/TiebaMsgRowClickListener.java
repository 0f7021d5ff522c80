/*
 * Makes a click on the row act as a click on the interval spinner, through performClick.
 */
package com.baidu.searchbox;

import android.view.View;

class TiebaMsgRowClickListener implements View.OnClickListener {
    final TiebaMsgNotificationSettingActivity activity;
    TiebaMsgRowClickListener(TiebaMsgNotificationSettingActivity tiebaMsgNotificationSettingActivity) {
        this.activity = tiebaMsgNotificationSettingActivity;
    }

    public void onClick(View view) {
        this.activity.intervalSpinner.performClick();
    }
}
