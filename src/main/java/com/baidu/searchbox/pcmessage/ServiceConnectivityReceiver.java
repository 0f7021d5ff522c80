package com.baidu.searchbox.pcmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the connection notification in step with the network: connected, or disconnected while
 * the network is gone.
 */
class ServiceConnectivityReceiver extends BroadcastReceiver {
    final PCMessageConnectionService service;

    ServiceConnectivityReceiver(PCMessageConnectionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        service.showForegroundNotification(info != null && info.isConnected());
    }
}
