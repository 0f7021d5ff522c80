/*
 * Handles the back key on the update dialog. For a forced update it consumes the press, so the
 * dialog stays open. Otherwise it stops any running download and dismisses the dialog, which then
 * finishes the activity.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class ForceUpdateKeyListener implements DialogInterface.OnKeyListener {
    final ShowForceUpdateDialogActivity activity;

    ForceUpdateKeyListener(ShowForceUpdateDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first press is handled; auto-repeat events and other keys fall through to the
        // dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        if (ShowForceUpdateDialogActivity.DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "ForceUpdate on backKey pressed mIsDownloading:" + this.activity.isDownloading);
        }
        if (!this.activity.updateInfo.isForceUpgrade()) {
            if (this.activity.isDownloading) {
                this.activity.stopDownload();
            }
            if (this.activity.alertDialog != null) {
                this.activity.alertDialog.dismiss();
            }
            return false;
        }
        return true;
    }
}
