/*
 * Finishes the host ShowForceUpdateDialogActivity whenever its dialog is dismissed, so the
 * activity, which shows nothing but that dialog, does not stay open.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;

class ForceUpdateDismissListener implements DialogInterface.OnDismissListener {
    final ShowForceUpdateDialogActivity activity;

    ForceUpdateDismissListener(ShowForceUpdateDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
