/*
 * Updates the settings login item to match LoginManager, then redraws the settings list with
 * notifyDataSetChanged. When logged in, it shows the logout title and disables the item. When
 * logged out, it shows the login title, enables the item and clears the summary.
 */
package com.baidu.searchbox;

import android.text.TextUtils;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox_zte.R;

class SettingsLoginStateUpdater implements Runnable {
    final LoginManager manager;
    final SettingsActivity activity;
    SettingsLoginStateUpdater(SettingsActivity settingsActivity, LoginManager loginManager) {
        this.activity = settingsActivity;
        this.manager = loginManager;
    }

    public void run() {
        String currentUserName = this.manager.getUserName();
        if (this.manager.isLogin()) {
            this.activity.loginItem.titleRes = R.string.title_logout;
            this.activity.loginItem.enabled = false;
            // A null or empty user name leaves the previous summary in place.
            if (!TextUtils.isEmpty(currentUserName)) {
                this.activity.loginItem.summary = currentUserName;
            }
        } else {
            this.activity.loginItem.titleRes = R.string.title_login;
            this.activity.loginItem.enabled = true;
            this.activity.loginItem.summary = null;
        }
        this.activity.settingsAdapter.notifyDataSetChanged();
    }
}
