package com.baidu.android.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;

/**
 * Reads the state of the active network and its proxy, if any.
 */
public class ConnectManager {
    private String mNetType;
    private String mProxy;
    private int mPort;
    private boolean mUseWap;

    public ConnectManager(Context context) {
        checkNetworkType(context);
    }

    private void checkNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            mNetType = info.getTypeName();
        }
        ProxyInfo proxy = cm.getDefaultProxy();
        if (proxy != null && !TextUtils.isEmpty(proxy.getHost()) && proxy.getPort() > 0) {
            mProxy = proxy.getHost();
            mPort = proxy.getPort();
            mUseWap = true;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getNetType() {
        return mNetType;
    }

    public boolean isWapNetwork() {
        return mUseWap;
    }

    public String getProxy() {
        return mProxy;
    }

    public int getProxyPort() {
        return mPort;
    }
}
