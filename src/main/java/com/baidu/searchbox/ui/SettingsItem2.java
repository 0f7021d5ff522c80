package com.baidu.searchbox.ui;

/**
 * A privacy settings row: its title string and its check state.
 */
public class SettingsItem2 {
    public int position;
    public SettingsListAdapter.CheckStatus checkStatus;

    public SettingsItem2(int position, SettingsListAdapter.CheckStatus checkStatus) {
        this.position = position;
        this.checkStatus = checkStatus;
    }
}
