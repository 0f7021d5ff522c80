package com.baidu.searchbox.push;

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

import com.baidu.android.pushservice.PushService;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.intelligentcard.CardCenterActivity;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.service.CommonIntentService;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Singletons.clearServices();
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        PCMessageConfig.setConnected(false);
    }

    /** Runs the CommonIntentService requests started so far, as the system would. */
    private void runCommonService() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (CommonIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(CommonIntentService.class, intent).create().handleIntent();
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private void push(String json) {
        PushService.deliverMessage(app, json.getBytes());
        runCommonService();
    }

    private static String message(String msgId, int groupId, int msgType, int notifyMode, long expire) {
        return "{\"msg_id\":\"" + msgId + "\",\"group_id\":" + groupId + ",\"msg_type\":" + msgType
                + ",\"title\":\"Title " + msgId + "\",\"description\":\"Text\",\"url\":\"http://127.0.0.1/page\""
                + ",\"sub_type\":2,\"notify_mode\":" + notifyMode + ",\"expire\":" + expire + "}";
    }

    private Notification shown(int groupId) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification("push", groupId);
    }

    @Test
    public void bindsRegistersAndShowsAPushedPage() {
        // a token got from the OAuth server earlier
        PushSettings.setPushAccessToken(app, "token-1");
        server.reply("type=push", "<appcommand><do><action>push_info</action><data_set>"
                + "<data status=\"0\">c</data></data_set></do></appcommand>");

        // the start of the application scheduled the push service and its binding
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        runCommonService();

        assertTrue(PushSettings.isBind(app));
        String channel = PushSettings.getChannelId(app);
        assertFalse(channel.isEmpty());
        // other background requests of the start may come after the registration
        int registration = server.lastIndexOf("type=push");
        assertTrue(registration >= 0);
        assertTrue(server.bodies.get(registration).contains("ch_cid=" + channel));
        assertTrue(PushSettings.getRegisterUserInfoTime(app) > 0);

        push(message("m1", 7, 0, 1, System.currentTimeMillis() + 3600000));

        Notification notification = shown(7);
        assertNotNull(notification);
        assertEquals("Title m1", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.baidu.searchbox.action.VIEW", open.getAction());
        assertTrue(open.getDataString().startsWith("http://127.0.0.1/page"));
        assertNotNull(PushMessageManager.getInstance().getGroupMessages(app, 7));
    }

    @Test
    public void failedBindFetchesANewTokenAndBindsAgain() throws Exception {
        server.reply("/oauth/2.0/token", "{\"access_token\":\"fresh\"}");
        PushSettings.setPushAccessToken(app, "stale");
        Intent failed = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName());
        failed.putExtra("method", "method_bind");
        failed.putExtra("error_msg", 30607);
        failed.putExtra("content", "{}".getBytes());
        app.sendBroadcast(failed);
        for (int i = 0; i < 100 && !PushSettings.isBind(app); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(PushSettings.isBind(app));
        assertEquals("fresh", PushSettings.getPushAccessToken(app));
        assertTrue(server.bodies.get(server.lastIndexOf("/oauth/2.0/token")).contains("grant_type=client_credentials"));
    }

    @Test
    public void pushedCardOpensCardCenterAndClearsTheCache() throws Exception {
        push(message("weather", 3, 1, 2, System.currentTimeMillis() + 3600000));
        Notification notification = shown(3);
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CardCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("weather", open.getStringExtra("card_id"));

        Robolectric.buildActivity(CardCenterActivity.class, open).setup();
        runCommonService();

        assertNull(PushMessageManager.getInstance().getGroupMessages(app, 3));
        assertNull(shown(3));
    }

    @Test
    public void groupKeepsItsLatestMessageAndQuietOnesAreOnlyCached() throws Exception {
        long expire = System.currentTimeMillis() + 3600000;
        push(message("a", 5, 0, 1, expire));
        push(message("b", 5, 0, 1, expire));
        assertEquals("Title b", shown(5).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, PushMessageManager.getInstance().getGroupMessages(app, 5).length());
        // dismissed by the user: it leaves the cache and is counted
        shown(5).deleteIntent.send();
        runCommonService();
        assertNull(PushMessageManager.getInstance().getGroupMessages(app, 5));
        assertTrue(StatisticsLogger.getInstance(app).getData03().contains("012303"));

        push(message("quiet", 6, 0, 0, expire));
        assertNull(shown(6));
        assertNotNull(PushMessageManager.getInstance().getGroupMessages(app, 6));

        // a broken message is dropped
        push("{\"msg_id\":\"x\"}");
        assertNull(PushMessageManager.getInstance().getGroupMessages(app, 0));
    }

    @Test
    public void expiredGroupLeavesCacheAndNotificationBar() throws Exception {
        long expire = System.currentTimeMillis() + 60000;
        push(message("e", 9, 0, 1, expire));
        assertNotNull(shown(9));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(expire, alarm.getTriggerAtMs());
        alarm.operation.send();
        runCommonService();

        assertNull(shown(9));
        assertNull(PushMessageManager.getInstance().getGroupMessages(app, 9));
    }

    @Test
    public void pcShutdownCommandDisconnectsOnlyItsOwnSession() {
        PCMessageConfig config = PCMessageConfig.getInstance(app);
        PCMessageConfig.setConnectKey("key");
        PCMessageConfig.setToken("tok");
        PCMessageConfig.setConnected(true);

        push("{\"pc_cmd\":\"shutdown\",\"data\":{\"sessionid\":\"" + config.getConnectSign()
                + "\",\"c_token\":\"other\"}}");
        assertTrue(PCMessageConfig.isConnected());

        push("{\"pc_cmd\":\"shutdown\",\"data\":{\"sessionid\":\"" + config.getConnectSign()
                + "\",\"c_token\":\"tok\"}}");
        assertFalse(PCMessageConfig.isConnected());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(R.id.pcmessage_disconnect_notification));
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "com.baidu.searchbox.pcmessage.PCMessageConnectSuccessActivity.DisconnectFilter"
                    .equals(sent.getAction());
        }
        assertTrue(told);
    }
}
