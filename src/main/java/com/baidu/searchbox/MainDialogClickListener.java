/*
 * Dialog button listener that calls the main activity's addShortcut on any button, since which is
 * not checked.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    MainDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.addShortcut();
    }
}
