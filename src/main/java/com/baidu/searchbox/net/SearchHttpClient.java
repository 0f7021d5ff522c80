/*
 * Thin subclass of ProxyHttpClient that adds no behavior of its own. Each constructor forwards its
 * arguments unchanged, and this is the client type BaseCommandRequest uses for its posts.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;

public class SearchHttpClient extends ProxyHttpClient {

    public SearchHttpClient(Context context, String clienttag, ConnectManager manager) {
        super(context, clienttag, manager);

    }

    public SearchHttpClient(Context context, String clienttag) {
        super(context, clienttag);
    }

    public SearchHttpClient(Context context) {
        super(context);
    }

    public SearchHttpClient(Context context, ConnectManager connect) {
        super(context, connect);
    }
}
