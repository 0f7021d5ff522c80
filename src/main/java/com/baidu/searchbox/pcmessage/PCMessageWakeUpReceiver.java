/*
 * Handles the repeating wake-up broadcast that PCMessageConnectionService schedules. While
 * connected it takes a short partial wake lock, and once disconnected it cancels the alarm.
 */
package com.baidu.searchbox.pcmessage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox_zte.R;

public class PCMessageWakeUpReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = (PCMessageConstants.debugEnabled & true);
    private static final String logTag = PCMessageWakeUpReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_NO_CREATE returns an existing matching PendingIntent for this request code, or null
        // when there is none, so a broadcast with no live alarm behind it does nothing.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), R.id.pcmessage_cancel_alarm, intent, PendingIntent.FLAG_NO_CREATE);
        if (alarmIntent != null) {
            if (!PCMessageConfig.isConnected()) {
                // no longer connected: stop the repeating alarm
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            } else {
                PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
                if (!wakeLock.isHeld()) {
                    // The 10000 ms timeout releases the lock by itself after ten seconds, so no
                    // release call is needed.
                    wakeLock.acquire(10000L);
                    if (DEBUG) {
                        Log.d(logTag, "acquire wakelock");
                    }
                }
            }
        }
    }
}
