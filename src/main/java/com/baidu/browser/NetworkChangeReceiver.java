package com.baidu.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Tells the browser's pages when the device goes on or off line.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final BrowserFragment owner;

    NetworkChangeReceiver(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        owner.setNetworkAvailable(!noConnectivity);
    }
}
