package com.baidu.searchbox.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;
import com.baidu.searchbox.TiebaMsgNotificationSettingActivity;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CueManagerTest {

    static final String TWO_REPLIES = "<appcommand name=\"tieba\"><do><action>pullcue</action><data_set version=\"1\">"
            + "<data name=\"tieba\" reply=\"2\" atme=\"1\">http://tieba.portal.example/msg</data></data_set></do></appcommand>";

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        server.reply("auto=true", "<update><aladdin/></update>");
        server.reply("action=userx", "{\"username\":\"carol\",\"uid\":\"9\"}");
        app = RuntimeEnvironment.getApplication();
        Singletons.clearLiveActivities();
        for (Class<?> cls : new Class<?>[] {LoginManager.class, CueManager.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance(app).reset();
        server.stop();
    }

    static void signIn() {
        CookieManager.getInstance().setCookie("http://m.portal.example", "BDUSS=tok;domain=.portal.example;path=/");
    }

    /** The reminder's alarm, or null. */
    ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.baidu.searchbox.action.GET_CUE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** What the alarm does when it goes off: it starts the cue service with its intent. */
    void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CueService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        CueService service = Robolectric.buildService(CueService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    Notification cueNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.cue_notification_id);
    }

    @Test
    public void reminderPollsNotifiesAndOpensThePage() throws Exception {
        signIn();
        server.reply("type=pullcue", TWO_REPLIES);
        ActivityController<TiebaMsgNotificationSettingActivity> controller =
                Robolectric.buildActivity(TiebaMsgNotificationSettingActivity.class).setup();
        TiebaMsgNotificationSettingActivity settings = controller.get();
        settings.findViewById(R.id.btn_msg_notificaiton_toggle).performClick();
        assertTrue(settings.findViewById(R.id.btn_msg_notificaiton_spinner).isShown());
        controller.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertNotNull(alarm);
        fire(alarm);

        Notification notification = cueNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.cue_notification_tieba_content, 3),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String body = server.bodies.get(server.lastIndexOf("type=pullcue"));
        assertTrue(body, body.contains("udata=") && body.contains("tok"));
        // The next poll is set up, one interval (5 minutes) on.
        ShadowAlarmManager.ScheduledAlarm next = nextAlarm();
        assertTrue(next.getTriggerAtMs() - System.currentTimeMillis() > 4 * 60 * 1000);
        CueManager manager = CueManager.getInstance(app);
        assertTrue(manager.isSuspendEnabled());
        assertEquals(3, manager.getPendingCount());

        // Tapping the notification resumes polling and opens the page in the browser.
        PendingIntent tap = notification.contentIntent;
        app.sendBroadcast(shadowOf(tap).getSavedIntent());
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", browser.getAction());
        assertEquals("http://tieba.portal.example/msg", browser.getStringExtra("key_url"));
        assertFalse(manager.isSuspendEnabled());
        assertEquals(0, manager.getPendingCount());
    }

    @Test
    public void suspendedReminderDoesNotPoll() throws Exception {
        signIn();
        server.reply("type=pullcue", TWO_REPLIES);
        CueManager manager = CueManager.getInstance(app);
        manager.setRepeatEnabled(true);
        app.sendBroadcast(new Intent("com.baidu.searchbox.action.CUE_SUSPEND").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isSuspendEnabled());
        manager.scheduleRepeat(true);
        fire(nextAlarm());
        assertNull(cueNotification());
        assertEquals(-1, server.lastIndexOf("type=pullcue"));
        assertNotNull(nextAlarm());
    }

    @Test
    public void noNewRepliesNoNotification() throws Exception {
        signIn();
        server.reply("type=pullcue", TWO_REPLIES.replace("reply=\"2\" atme=\"1\"", "reply=\"0\" atme=\"0\""));
        CueManager manager = CueManager.getInstance(app);
        manager.scheduleRepeat(true);
        fire(nextAlarm());
        assertNull(cueNotification());
        assertFalse(manager.isSuspendEnabled());
    }

    @Test
    public void unknownCueTypeIsSkippedAndPollingGoesOn() throws Exception {
        signIn();
        server.reply("type=pullcue", TWO_REPLIES.replace("<data name=\"tieba\" reply=\"2\" atme=\"1\">",
                "<data name=\"zhidao\" number=\"4\">"));
        CueManager manager = CueManager.getInstance(app);
        manager.setRepeatEnabled(true);
        manager.scheduleRepeat(true);
        fire(nextAlarm());
        assertNull(cueNotification());
        assertEquals(0, manager.getPendingCount());
        assertNotNull(nextAlarm());
    }

    @Test
    public void loggedOutSettingsAsksToLogIn() {
        ActivityController<TiebaMsgNotificationSettingActivity> controller =
                Robolectric.buildActivity(TiebaMsgNotificationSettingActivity.class).setup();
        TiebaMsgNotificationSettingActivity settings = controller.get();
        settings.findViewById(R.id.btn_msg_notificaiton_toggle).performClick();
        assertNull(nextAlarm());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(com.baidu.searchbox.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void logoutStopsTheReminder() {
        signIn();
        CueManager manager = CueManager.getInstance(app);
        LoginManager.getInstance(app).syncLoginState();
        manager.setRepeatEnabled(true);
        manager.scheduleRepeat(true);
        assertNotNull(nextAlarm());
        CookieManager.getInstance().removeAllCookie();
        LoginManager.getInstance(app).syncLoginState();
        assertFalse(manager.isRepeatEnabled());
        assertNull(nextAlarm());
    }

    @Test
    public void intervalChoiceReschedules() {
        signIn();
        ActivityController<TiebaMsgNotificationSettingActivity> controller =
                Robolectric.buildActivity(TiebaMsgNotificationSettingActivity.class).setup();
        TiebaMsgNotificationSettingActivity settings = controller.get();
        settings.findViewById(R.id.btn_msg_notificaiton_toggle).performClick();
        ShadowLooper.idleMainLooper();
        // The user picks "10 minutes" in the drop-down; the spinner reports it with its row view.
        android.widget.Spinner spinner = (android.widget.Spinner) settings.findViewById(R.id.btn_spinner);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(10 * 60 * 1000, CueManager.getInstance(app).getRepeatInterval());
        assertTrue(nextAlarm().getTriggerAtMs() - System.currentTimeMillis() > 9 * 60 * 1000);
        // Turned off again: no more polling.
        settings.findViewById(R.id.btn_msg_notificaiton_toggle).performClick();
        assertFalse(CueManager.getInstance(app).isRepeatEnabled());
        assertNull(nextAlarm());
        controller.pause().stop().destroy();
    }
}
