/*
 * Reacts to the check box in the auto update dialog by adjusting the dialog's buttons. Checking it
 * disables the positive button and relabels the negative one as close; unchecking re-enables the
 * positive button and restores the later label.
 */
package com.baidu.searchbox.ui;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.CompoundButton;

import com.baidu.searchbox_zte.R;

/**
 * The onCheckedChange listener of check box in auto update check dialog.
 */
class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HomeView homeView;
    final AlertDialog dialog;


    AutoUpdateCheckListener(HomeView homeView, AlertDialog dialog) {
        this.homeView = homeView;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // AlertDialog.getButton returns null until the dialog has been created or shown, so this
        // listener relies on firing after that.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(!isChecked);
        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setText(isChecked ? R.string.auto_update_dialog_button_close : R.string.auto_update_dialog_button_later);
    }
}
