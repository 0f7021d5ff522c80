/*
 * Click handler for the connect-success activity that opens the barcode scanner screen and then
 * closes the activity.
 */
package com.baidu.searchbox.pcmessage;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.BarcodeScanner;

class BarcodeScanClickListener implements View.OnClickListener {

    final PCMessageConnectSuccessActivity activity;

    BarcodeScanClickListener(PCMessageConnectSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, BarcodeScanner.class);
        activity.startActivity(intent);
        // Finishing after the launch removes this screen from the back stack.
        activity.finish();
    }
}
