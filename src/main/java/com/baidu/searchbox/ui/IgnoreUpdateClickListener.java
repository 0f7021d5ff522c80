package com.baidu.searchbox.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.baidu.searchbox.update.UpdateInfo;

/**
 * The "later" button of the update dialog: with the box checked, this version is ignored from now
 * on.
 */
class IgnoreUpdateClickListener implements DialogInterface.OnClickListener {

    final HomeView homeView;
    final CheckBox ignoreBox;
    final UpdateInfo info;

    IgnoreUpdateClickListener(HomeView homeView, CheckBox ignoreBox, UpdateInfo info) {
        this.homeView = homeView;
        this.ignoreBox = ignoreBox;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ignoreBox.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(homeView.getContext()).edit()
                    .putInt("ignore", info.getVersionCode()).commit();
        }
        dialog.dismiss();
    }
}
