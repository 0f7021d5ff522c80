package com.baidu.searchbox.pcmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

/**
 * The PC closed the session: the screen turns into its "scan again" state, as after a disconnect
 * by the user.
 */
class DisconnectReceiver extends BroadcastReceiver {
    final PCMessageConnectSuccessActivity activity;

    DisconnectReceiver(PCMessageConnectSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.status = PCMessageConnectSuccessActivity$STATUS.FUNCTION_DISCONNECT;
        activity.connectTipImage = (ImageView) activity.findViewById(R.id.pcmessageConnectTipImage);
        activity.connectTipImage.setImageDrawable(activity.getResources().getDrawable(
                R.drawable.pcmessage_connect_tel_fail));
        activity.successText2.setText(activity.getResources().getString(R.string.pcmessage_scan_again));
        activity.successText1.setText("");
        activity.disconnectButton.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.pcmessage_blue_selector));
        activity.disconnectButton.setText(R.string.pcmessage_scan);
        activity.disconnectButton.setOnClickListener(new BarcodeScanClickListener(activity));
    }
}
