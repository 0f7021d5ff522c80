package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.login.LoginManager;

class SettingsLogoutListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    SettingsLogoutListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logs out on any dialog button, since which is not checked. refreshLoginItem runs through the
        // callback.
        LoginManager.getInstance(this.activity).logout(new SettingsRefreshRunnable(this));
    }
}
