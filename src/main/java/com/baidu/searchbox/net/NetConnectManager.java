/*
 * Exposes the library ConnectManager in this package, passing the context straight to its
 * constructor.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import com.baidu.android.common.net.ConnectManager;

public class NetConnectManager extends ConnectManager {

	public NetConnectManager(Context context) {
		super(context);
	}

}
