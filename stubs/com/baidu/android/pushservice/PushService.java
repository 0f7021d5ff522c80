/*
 * Stand-in for the push service SDK (com.baidu.android.pushservice), which can't be had here.
 * PushService: the service the app starts; no push server is reached. A message is delivered
 * when a caller hands it in through deliverMessage: it reaches the app as the SDK's
 * "com.baidu.android.pushservice.action.MESSAGE" broadcast with the bytes in extra "message".
 */
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public static void deliverMessage(Context context, byte[] message) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
