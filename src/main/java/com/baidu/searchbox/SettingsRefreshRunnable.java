package com.baidu.searchbox;

/**
 * Passed to logout as its callback. It runs refreshLoginItem on the settings activity.
 */
class SettingsRefreshRunnable implements Runnable {
    final SettingsLogoutListener owner;
    SettingsRefreshRunnable(SettingsLogoutListener settingsLogoutListener) {
        this.owner = settingsLogoutListener;
    }

    @Override
    public void run() {
        owner.activity.refreshLoginItem();
    }
}
