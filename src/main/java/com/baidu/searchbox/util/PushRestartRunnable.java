/*
 * Starts the push service when it is enabled, then schedules a binding check. Each run first lets
 * the PushManager reset expired state. If the service is disabled, nothing else happens. Otherwise
 * a saved flag decides between a full restart and a plain start, and a PushInitRunnable is posted
 * on the given handler 2000 ms later.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.android.common.logging.Log;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushService;
import com.baidu.searchbox.push.PushManager;

public final class PushRestartRunnable implements Runnable {

	final Context context;
	final Handler handler;

	public PushRestartRunnable(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		PushManager pushManager = PushManager.getInstance(context);
		pushManager.resetIfExpired(context);
		if (pushManager.isServiceEnabled(context)) {
			if (PushUtils.DEBUG) {
				Log.d(PushUtils.TAG, "start or restart pushservice.");
			}
            // the "restart_push" flag makes the full restart happen only once;
            // afterwards the service is just started.
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // -1 is the default returned when the key has never been written.
            int restartFlag = prefs.getInt("restart_push", -1);
            if ( restartFlag == -1 ) {
                PushConstants.restartPushService(context.getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("restart_push", 0);
                editor.commit();
            } else {
                Intent i = new Intent(context, PushService.class);
                context.getApplicationContext().startService(i);
            }

			// Posted after both branches, so the binding check always follows the start after a
			// 2000 ms delay.
			handler.postDelayed(new PushInitRunnable(this), 2000);
		}
	}
}
