/*
 * Toggles Tieba message notifications from a click, but only for a logged-in user. Without a
 * login, it shows a dialog whose login button opens the login screen through
 * TiebaLoginDialogListener. With a login, it flips the check box and shows or hides the interval
 * spinner to match the new state.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox_zte.R;

class TiebaMsgToggleListener implements View.OnClickListener {
    final TiebaMsgNotificationSettingActivity activity;
    TiebaMsgToggleListener(TiebaMsgNotificationSettingActivity tiebaMsgNotificationSettingActivity) {
        this.activity = tiebaMsgNotificationSettingActivity;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (!LoginManager.getInstance(context).isLogin()) {
            // Cancel has no listener, so pressing it only closes the dialog.
            new AlertDialog.Builder(context).setTitle(R.string.tieba_notification_unlogin_dialog_title).setMessage(R.string.tieba_notification_unlogin_dialog_message).setPositiveButton(R.string.menu_item_login, new TiebaLoginDialogListener(this)).setNegativeButton(R.string.cancel, null).show();
            return;
        }
        boolean notificationOnBefore = this.activity.notificationCheckBox.isChecked();
        this.activity.notificationCheckBox.setChecked(!notificationOnBefore);
        // notificationOnBefore holds the state before the flip, so turning notifications off hides
        // the spinner and turning them on shows it.
        if (notificationOnBefore) {
            this.activity.spinnerContainer.setVisibility(View.GONE);
        } else {
            this.activity.spinnerContainer.setVisibility(View.VISIBLE);
        }
    }
}
