/*
 * Sends taps on the three entrance buttons to the QR code scanner, the website collection and the
 * phone number collection screens. Each screen starts from the tapped view's context, followed by
 * a statistics event; other ids are ignored.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox.WebsiteRecommandActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.telephonesearch.ui.PhoneNumbersMainActivity;
import com.baidu.searchbox_zte.R;

class EntranceClickListener implements View.OnClickListener {

    final EntranceElement mHost;

    EntranceClickListener(EntranceElement host) {
        mHost = host;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent;
        switch (view.getId()) {
        case R.id.qrcode_scanner:
            intent = new Intent(context, BarcodeScanner.class);
            // If a scanner activity is already in the task, the activities above it are closed and
            // it returns to the top, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            StatisticsLogger.logEvent(context, "010133");
            break;
        case R.id.website_colletion:
            intent = new Intent(context, WebsiteRecommandActivity.class);
            context.startActivity(intent);
            StatisticsLogger.logEvent(context, "010134");
            break;
        case R.id.phonenumber_collection:
            intent = new Intent(context, PhoneNumbersMainActivity.class);
            context.startActivity(intent);
            StatisticsLogger.logEvent(context, "010135");
            break;
        default:
            break;
        }
    }

}
