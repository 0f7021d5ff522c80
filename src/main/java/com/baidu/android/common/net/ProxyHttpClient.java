package com.baidu.android.common.net;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * DefaultHttpClient that goes through the proxy of the active network, if it has one.
 */
public class ProxyHttpClient extends DefaultHttpClient {
    private static final int TIMEOUT = 30000;

    public ProxyHttpClient(Context context) {
        this(context, null, null);
    }

    public ProxyHttpClient(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    public ProxyHttpClient(Context context, ConnectManager connectManager) {
        this(context, null, connectManager);
    }

    public ProxyHttpClient(Context context, String userAgent, ConnectManager connectManager) {
        super();
        if (connectManager == null) {
            connectManager = new ConnectManager(context);
        }
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        if (!TextUtils.isEmpty(userAgent)) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        if (connectManager.isWapNetwork()) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(connectManager.getProxy(), connectManager.getProxyPort()));
        }
    }
}
