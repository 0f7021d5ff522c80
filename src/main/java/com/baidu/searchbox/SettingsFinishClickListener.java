/*
 * Finishes the settings activity only when the clicked view's id is btn_settings_titlebar_finish;
 * clicks from any other view do nothing.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox_zte.R;

class SettingsFinishClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    SettingsFinishClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_settings_titlebar_finish) {
            this.activity.finish();
        }
    }
}
