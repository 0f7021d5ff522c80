/*
 * Listens for connectivity broadcasts and switches the connect-success screen between its
 * connected look and its network-lost look. It writes the activity's status, tip image and text
 * fields directly, so successText1 and successText2 must already be set before a broadcast
 * arrives. The status field acts as a guard: each branch redraws only when the state actually
 * changes, and neither branch leaves FUNCTION_DISCONNECT.
 */
package com.baidu.searchbox.pcmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class ConnectivityChangeReceiver extends BroadcastReceiver {

    final PCMessageConnectSuccessActivity activity;

    ConnectivityChangeReceiver(PCMessageConnectSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager connMgr = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, and it is handled the same way
            // as an unavailable one.
            if ((networkInfo != null) && networkInfo.isAvailable()) {
                // Redraw only on a transition; once the status is FUNCTION_DISCONNECT, the network
                // coming back does not restore the success view.
                if ((activity.status != PCMessageConnectSuccessActivity$STATUS.SUCCESS) && (activity.status != PCMessageConnectSuccessActivity$STATUS.FUNCTION_DISCONNECT)) {

                    activity.connectTipImage = (ImageView) activity.findViewById(R.id.pcmessageConnectTipImage);
                    activity.connectTipImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.pcmessage_connect_tel_success));
                    activity.successText1.setText(activity.getResources().getString(R.string.pcmessage_connect_success_text1));
                    activity.successText2.setText(activity.getResources().getString(R.string.pcmessage_connect_success_text2));
                    // Recording SUCCESS turns repeated connectivity broadcasts into no-ops until
                    // the network drops.
                    activity.status = PCMessageConnectSuccessActivity$STATUS.SUCCESS;
                }
            }
            else {
                if ((activity.status != PCMessageConnectSuccessActivity$STATUS.NET_DISCONNECT) && (activity.status != PCMessageConnectSuccessActivity$STATUS.FUNCTION_DISCONNECT)) {

                    // The first line is cleared so that only the disconnect tip shows.
                    activity.successText1.setText("");
                    activity.successText2.setText(activity.getResources().getString(R.string.pcmessage_net_disconnect_tip));

                    activity.connectTipImage = (ImageView) activity.findViewById(R.id.pcmessageConnectTipImage);
                    activity.connectTipImage.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.pcmessage_disconnect_tel_fail));
                    activity.status = PCMessageConnectSuccessActivity$STATUS.NET_DISCONNECT;
                }
            }
        }
    }

}
