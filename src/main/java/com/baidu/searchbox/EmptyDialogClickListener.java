/*
 * A dialog button listener whose onClick takes no action, so a press does nothing beyond what the
 * dialog itself does.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    EmptyDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
