/*
 * Opens LoginActivity from the notification settings screen when the not-logged-in dialog's login
 * button is pressed.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.searchbox_zte.R;

class TiebaLoginDialogListener implements DialogInterface.OnClickListener {
    final TiebaMsgToggleListener owner;
    TiebaLoginDialogListener(TiebaMsgToggleListener tiebaMsgToggleListener) {
        this.owner = tiebaMsgToggleListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(this.owner.activity, LoginActivity.class);
        this.owner.activity.startActivity(intent);
        // Passes four slide animation resources to setPendingTransition right after the activity
        // is started.
        BaseActivity.setPendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
