/*
 * Stand-in for the analytics SDK (com.baidu.mobstat.StatService), which can't be had here. It
 * keeps the channel and the send delay and logs each activity's resume and pause with the time it
 * was shown; nothing is sent.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    private static String appChannel;
    private static int logSenderDelay;
    private static long resumeTime;

    private StatService() {
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void setLogSenderDelayed(int seconds) {
        logSenderDelay = seconds;
    }

    public static void onResume(Activity activity) {
        resumeTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "resume " + activity.getClass().getName() + " channel=" + appChannel);
    }

    public static void onPause(Activity activity) {
        long shown = SystemClock.elapsedRealtime() - resumeTime;
        Log.d(TAG, "pause " + activity.getClass().getName() + " after " + shown + " ms");
    }
}
