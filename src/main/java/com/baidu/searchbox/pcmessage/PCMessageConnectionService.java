/*
 * Foreground service that keeps the PC message link going while connected. onCreate watches the
 * contacts data table through DelayedChangeObserver, schedules a repeating RTC_WAKEUP alarm that
 * broadcasts to PCMessageWakeUpReceiver, and registers ServiceConnectivityReceiver for
 * connectivity changes. onDestroy undoes all three and drops the foreground notification.
 * PollRunnable and ServiceHandler share the handler field: pollRunnable, when run, sends message
 * 1000, which schedules a contact sync.
 */
package com.baidu.searchbox.pcmessage;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox_zte.R;

public class PCMessageConnectionService extends Service {
    private static final boolean DEBUG = (PCMessageConstants.debugEnabled & true);
    private static final String logTag = PCMessageConnectionService.class.getName();
    private PendingIntent alarmIntent = null;
    IBinder binder;
    BroadcastReceiver connectivityReceiver = new ServiceConnectivityReceiver(this);
    Handler handler = new ServiceHandler(this);
    /**
     * Must stay declared after handler, because field initializers run in order and the observer
     * is given that handler.
     */
    DelayedChangeObserver contentObserver = new DelayedChangeObserver(this, this, this.handler);
    boolean bound;
    final Runnable pollRunnable = new PollRunnable(this);

    @Override
    public void onCreate() {
        // Passing false means only changes to the Data URI itself are delivered, not changes to
        // descendant URIs.
        getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, false, this.contentObserver);
        Intent intent = new Intent(getApplicationContext(), PCMessageWakeUpReceiver.class);
        intent.setAction("com.baidu.searchbox.action.PCMESSAGE_WAKEUP");
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(getApplicationContext().getPackageName());
        // PCMessageWakeUpReceiver looks this PendingIntent up with the same request code and
        // FLAG_NO_CREATE. FLAG_UPDATE_CURRENT refreshes an existing one instead of creating a
        // duplicate.
        this.alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), R.id.pcmessage_cancel_alarm, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // wake up every 15 minutes
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 900000L, this.alarmIntent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(this.contentObserver);
        unregisterReceiver(this.connectivityReceiver);
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
        try {
            // The null guard and the catch keep a failure while cancelling the alarm from escaping
            // onDestroy.
            if (this.alarmIntent != null) {
                ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(this.alarmIntent);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command reposts the connected-state notification and keeps the service in the
        // foreground.
        showForegroundNotification(true);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until another startService call.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return this.bound;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    /**
     * The two variants share the icon, ticker and message and differ only in title: connected or
     * disconnected. Tapping either opens PCMessageConnectSuccessActivity, and FLAG_CANCEL_CURRENT
     * replaces any earlier PendingIntent for it.
     */
    final void showForegroundNotification(boolean isLoginSuccess) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, PCMessageConnectSuccessActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification;
        if (isLoginSuccess) {
            notification = new Notification(R.drawable.pcmessage_connection_launcher, getText(R.string.pcmessage_notify_connection_tip), System.currentTimeMillis());
            notification.setLatestEventInfo(this, getText(R.string.pcmessage_notify_connection_title), getText(R.string.pcmessage_notify_connection_message), contentIntent);
        } else {
            notification = new Notification(R.drawable.pcmessage_connection_launcher, getText(R.string.pcmessage_notify_connection_tip), System.currentTimeMillis());
            notification.setLatestEventInfo(this, getText(R.string.pcmessage_notify_disconnect_title), getText(R.string.pcmessage_notify_connection_message), contentIntent);
        }
        // Reusing the same id replaces the notification already shown instead of adding a second
        // one.
        startForeground(R.id.pcmessage_connect_notification, notification);
    }
}
