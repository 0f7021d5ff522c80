/*
 * Finishes the given activity whenever the dialog it listens to is cancelled or any of its buttons
 * is clicked, whichever button it is.
 */
package com.baidu.searchbox.barcode;

import android.app.Activity;
import android.content.DialogInterface;

public final class CaptureCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private final Activity activity;

    public CaptureCancelListener(Activity activityToFinish) {
        this.activity = activityToFinish;
    }

    private void finishActivity() {
        this.activity.finish();
    }

    public void onCancel(DialogInterface dialog) {
        finishActivity();
    }

    public void onClick(DialogInterface dialog, int which) {
        finishActivity();
    }
}
