/*
 * Asks the user to install a downloaded update package, or reports that the download failed, based
 * on the path and status in its launch intent.
 */
package com.baidu.searchbox.update;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

public class UpdatePackageReadyActivity extends BaseActivity {
    private String downloadPath = null;
    AlertDialog dialog = null;

    /**
     * Installs only if the path gets through Uri.parse; any exception there shows the failure
     * toast instead.
     */
    final void installPackage() {
        try {
            Uri.parse(this.downloadPath);
        } catch (Exception e) {
            Toast.makeText(this, R.string.update_failed_message, Toast.LENGTH_LONG).show();
            return;
        }
        UpdateUtils.installApk(this, this.downloadPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the activity window so that only the dialog is seen.
        setVisible(false);
        this.downloadPath = getIntent().getStringExtra("path");
        int status = getIntent().getIntExtra("status", 0);
        // A missing status extra defaults to 0. Any status that is not both completed and
        // successful gets the error dialog, which has a single button.
        if (Downloads.isStatusCompleted(status) && Downloads.isStatusSuccess(status)) {
            this.dialog = new AlertDialog.Builder(this).setTitle(R.string.update_finish_title).setMessage(R.string.update_finish_message).setOnKeyListener(new ReadyBackKeyListener(this)).setPositiveButton(R.string.dialog_positive_button_text, new ReadyConfirmListener(this)).setNegativeButton(R.string.dialog_nagtive_button_text, new ReadyFinishListener(this)).show();
            return;
        }
        this.dialog = new AlertDialog.Builder(this).setTitle(R.string.update_error_title).setMessage(R.string.update_error_message).setOnKeyListener(new ReadyKeyListener(this)).setNeutralButton(R.string.dialog_nagtive_button_text, new ReadyDismissListener(this)).show();
    }
}
