/*
 * Handles the cancel of a dialog in CardCenterActivity by closing the activity's managed dialog
 * with id 1, then showing a short toast from a string resource.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final CardCenterActivity activity;

    CancelDialogListener(CardCenterActivity cardCenterActivity) {
        this.activity = cardCenterActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Dismisses dialog 1 and shows a short toast.
        this.activity.dismissDialog(1);
        Toast.makeText(this.activity, R.string.concern_refresh_open_later, Toast.LENGTH_SHORT).show();
    }
}
