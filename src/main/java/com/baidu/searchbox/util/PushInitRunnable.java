/*
 * Second step of starting push: gets the PushManager through the owning PushRestartRunnable's
 * context and asks it to check its binding. It is posted 2000 ms after the service starts.
 */
package com.baidu.searchbox.util;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.push.PushManager;

class PushInitRunnable implements Runnable {

	final PushRestartRunnable owner;

	PushInitRunnable(PushRestartRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (PushUtils.DEBUG) {
			Log.d(PushUtils.TAG, "call PushManager init. debug: pushservice");
		}
		PushManager pushManager = PushManager.getInstance(owner.context);
		pushManager.checkBinding();

	}

}
