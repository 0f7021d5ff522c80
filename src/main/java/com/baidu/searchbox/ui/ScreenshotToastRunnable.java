package com.baidu.searchbox.ui;

import android.content.Context;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

/**
 * Shows the screenshot toast with long duration wherever it is posted to run.
 */
class ScreenshotToastRunnable implements Runnable {
    final Context context;
    final ScreenshotScannerClient owner;

    ScreenshotToastRunnable(ScreenshotScannerClient screenshotScannerClient, Context context) {
        this.owner = screenshotScannerClient;
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, R.string.screnshot_view, Toast.LENGTH_LONG).show();
    }
}
