/*
 * Fetches a cue (a number plus a URL held as content) from the server on an alarm and delivers it
 * to registered listeners when an activity is live, or as a status-bar notification otherwise.
 * scheduleRepeat sets an alarm that fires a GET_CUE service intent, and requestCue posts the
 * user's login data with request id 4, whose parsed reply comes back through onResult into
 * handleCueResponse. The repeat interval, repeat flag and suspend flag live in default shared
 * preferences, so they outlast the singleton. The suspend flag is set after a notification is
 * shown and cleared by CueReceiver, and blocks fetching in between. Logging out cancels the alarm
 * and drops the singleton.
 */
package com.baidu.searchbox.cue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.login.LoginCookies;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.login.LoginStateCallback;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.HttpApiProvider;
import com.baidu.searchbox.net.api.HttpClientWrapper;
import com.baidu.searchbox.net.api.HttpParam;
import com.baidu.searchbox.net.api.ResultCallback;
import com.baidu.searchbox.net.parser.Cue;
import com.baidu.searchbox.net.parser.CommandList;
import com.baidu.searchbox.net.parser.CueParser;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class CueManager implements LoginStateCallback, ResultCallback {
    public static final String TAG = CueManager.class.getSimpleName();
    /**
     * Lazily created singleton; onLoginStateChanged sets it back to null on logout, so the next
     * getInstance builds a fresh manager with no listeners and a zero count.
     */
    private static CueManager instance;
    /**
     * Always the application context, since getInstance is the only caller of the constructor, so
     * keeping it in a static does not hold an activity.
     */
    private Context context;
    /**
     * CueCallback instances; addListener keeps out null and duplicates, and the list is emptied on
     * logout.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Number carried by the latest successful cue response, zero included; CueReceiver resets it
     * when the cue is opened from the notification.
     */
    private int pendingCount;

    private CueManager(Context context) {
        this.context = context;
    }

    public static CueManager getInstance(Context context) {
        if (instance == null) {
            instance = new CueManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts the cue notification under one fixed id, so a new cue replaces the previous one. Only
     * one cue type fills in text; any other type still posts a notification with empty ticker,
     * title and content.
     */
    private void showNotification(Cue cue) {
        long currentTimeMillis = System.currentTimeMillis();
        String tickerText = "";
        String title = "";
        String content = "";
        Resources resources = this.context.getResources();
        switch (cue.getType()) {
            case tieba:
                tickerText = resources.getString(R.string.cue_notification_tieba_title);
                title = resources.getString(R.string.cue_notification_tieba_title);
                content = resources.getString(R.string.cue_notification_tieba_content, new Object[]{Integer.valueOf(cue.getNumber())});
                break;
        }
        Notification notification = new Notification(R.drawable.notification, tickerText, currentTimeMillis);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Tapping broadcasts CUE_RESUME with the CUE_ENTER category and the cue content as
        // CUE_URL, which CueReceiver opens in the browser.
        Intent enterIntent = new Intent("com.baidu.searchbox.action.CUE_RESUME");
        enterIntent.addCategory("com.baidu.searchbox.category.CUE_ENTER");
        enterIntent.putExtra("CUE_URL", cue.getContent());
        enterIntent.setPackage(this.context.getPackageName());
        notification.setLatestEventInfo(this.context, title, content, PendingIntent.getBroadcast(this.context, 0, enterIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Dismissing broadcasts CUE_RESUME with CUE_IGNORE; the differing category keeps this
        // PendingIntent distinct from the tap one even though both use request code 0.
        Intent ignoreIntent = new Intent("com.baidu.searchbox.action.CUE_RESUME");
        ignoreIntent.addCategory("com.baidu.searchbox.category.CUE_IGNORE");
        ignoreIntent.setPackage(this.context.getPackageName());
        notification.deleteIntent = PendingIntent.getBroadcast(this.context, 0, ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.id.cue_notification_id, notification);
        // Suspends fetching, so requestCue skips the server while this notification is outstanding
        // and no activity is live.
        setSuspendEnabled(true);
    }

    /**
     * Action, package and request code are the same on every call, so the intent rebuilt in
     * cancelRepeat matches the scheduled one; FLAG_UPDATE_CURRENT only replaces the timestamp
     * extra.
     */
    private PendingIntent buildGetCueIntent() {
        Intent intent = new Intent("com.baidu.searchbox.action.GET_CUE");
        intent.putExtra("EXTRA_UPDATE_TIME", System.currentTimeMillis());
        intent.setPackage(this.context.getPackageName());
        return PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public long getRepeatInterval() {
        // Defaults to 300000 ms, that is five minutes, until setRepeatInterval stores another
        // value.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getLong("KEY_CUE_REPEAT_INTERVAL", 300000);
    }

    /**
     * Acts only on request id 4, the id requestCue sends, and only when successful is 1. The first
     * data item of the first command is taken as the cue; an empty command list or empty data set
     * is ignored.
     */
    public void handleCueResponse(int requestId, byte successful, CommandList commandList) {
        if (requestId == 4) {
            switch (successful) {
                case 1:
                    if (!commandList.isEmpty()
                            && !((Command) commandList.get(0)).getDataSet().getDataItems().isEmpty()) {
                        Cue cue = (Cue) ((Command) commandList.get(0)).getDataSet().getDataItems().get(0);
                        // Stored before the check, so a reply with number 0 clears the count
                        // without showing anything.
                        this.pendingCount = cue.getNumber();
                        if (this.pendingCount > 0) {
                            // With a visible activity, listeners show the cue instead of a notification
                            if (BaseActivity.hasLiveActivity()) {
                                // Each listener gets the same cue object; nothing is posted to the
                                // status bar in this branch.
                                Iterator it = this.listeners.iterator();
                                while (it.hasNext()) {
                                    ((CueCallback) it.next()).onCueReceived(cue);
                                }
                                return;
                            }
                            // No live activity, so the notification is used, which also turns
                            // suspension on.
                            showNotification(cue);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResult(int requestId, byte successful, Object result) {
        // Relays the HTTP callback; the result is cast to CommandList, so any other result type
        // fails here.
        handleCueResponse(requestId, successful, (CommandList) result);
    }

    /**
     * Saved with a synchronous commit; getRepeatInterval and the next scheduleRepeat read it.
     */
    public void setRepeatInterval(long intervalMillis) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("KEY_CUE_REPEAT_INTERVAL", intervalMillis);
        editor.commit();
    }

    /**
     * Asks the server for a cue unless suspended. A live activity lifts the suspension first, so
     * while the user is in the app the request always goes out.
     */
    void requestCue(Intent intent) {
        if (BaseActivity.hasLiveActivity()) {
            setSuspendEnabled(false);
        }
        if (!isSuspendEnabled()) {
            Context applicationContext = this.context.getApplicationContext();
            HttpApiProvider apiProvider = HttpApiProvider.getInstance(applicationContext);
            HttpClientWrapper httpClientWrapper = new HttpClientWrapper(applicationContext, apiProvider);
            CueParser cueParser = new CueParser();
            ArrayList params = new ArrayList();
            LoginManager manager = LoginManager.getInstance(this.context);
            // Without a login cookie, a login refresh is started before the user data is read.
            if (TextUtils.isEmpty(manager.getLoginCookie())) {
                manager.refreshLogin(null, true);
            }
            try {
                // udata carries userid, username and bduss as one JSON string; if building it
                // throws, the request is still sent, just without udata.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", manager.getUserId());
                jsonObject.put("username", manager.getUserName());
                LoginCookies loginCookies = LoginCookies.getInstance();
                jsonObject.put("bduss", loginCookies.getLoginInfo().bduss);
                params.add(new HttpParam("udata", jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Request id 4 links the reply to handleCueResponse via onResult, with this manager as
            // the callback.
            httpClientWrapper.sendSync(4, params, cueParser, this);
        }
    }

    /**
     * Skips null and callbacks already registered, so each listener is told once per cue.
     */
    public void addListener(CueCallback callback) {
        if (callback != null && !this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
    }

    /**
     * Only stores the flag read by isRepeatEnabled; scheduleRepeat and cancelRepeat do not consult
     * it.
     */
    public void setRepeatEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_CUE_REPEAT_ENABLE", enabled);
        editor.commit();
    }

    @Override
    public void onLoginStateChanged(boolean wasLoggedIn, boolean loggedIn) {
        if (!loggedIn) {
            setRepeatEnabled(false);
            cancelRepeat();
            this.listeners.clear();
            instance = null;
        }
    }

    public void removeListener(CueCallback callback) {
        this.listeners.remove(callback);
    }

    /**
     * Kept in preferences rather than a field, so the flag survives the singleton being dropped
     * and is shared by requestCue, showNotification and CueReceiver.
     */
    public void setSuspendEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_CUE_SUSPEND_ENABLE", enabled);
        editor.commit();
    }

    public boolean isRepeatEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("KEY_CUE_REPEAT_ENABLE", false);
    }

    /**
     * Registers for login changes so a logout cancels the alarm, then sets a single RTC_WAKEUP
     * alarm; AlarmManager.set fires once, so each later fetch needs another call. With the default
     * interval and immediately false it fires 300000 ms from now.
     */
    public void scheduleRepeat(boolean immediately) {
        LoginManager.getInstance(this.context).addLoginStateCallback(this);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent getCueIntent = buildGetCueIntent();
        long currentTimeMillis = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, !immediately ? currentTimeMillis + getRepeatInterval() : currentTimeMillis, getCueIntent);
    }

    public boolean isSuspendEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("KEY_CUE_SUSPEND_ENABLE", false);
    }

    /**
     * Removes the login callback and cancels the alarm through a PendingIntent rebuilt by
     * buildGetCueIntent.
     */
    public void cancelRepeat() {
        LoginManager.getInstance(this.context).removeLoginStateCallback(this);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).cancel(buildGetCueIntent());
    }

    /**
     * Count from the latest cue response, or 0 before any response and after resetPendingCount.
     */
    public int getPendingCount() {
        return this.pendingCount;
    }

    public void resetPendingCount() {
        this.pendingCount = 0;
    }

    /**
     * Clears the login cue notification as well as the one posted by showNotification.
     */
    public void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.login_cue_notification_id);
        notificationManager.cancel(R.id.cue_notification_id);
    }
}
