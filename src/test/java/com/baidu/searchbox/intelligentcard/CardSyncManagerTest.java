package com.baidu.searchbox.intelligentcard;

import static com.baidu.searchbox.intelligentcard.CardFixture.card;
import static com.baidu.searchbox.intelligentcard.CardFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.ManagedTimerTask;
import com.baidu.searchbox.TimerServiceManager;
import com.baidu.searchbox_zte.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardSyncManagerTest {
    private static final String SYNC = "action=sync&service=dg";
    private CardFixture fixture;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        fixture = new CardFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private int syncRequests() {
        int count = 0;
        for (String request : fixture.server.requests.toArray(new String[0])) {
            count += request.contains(SYNC) ? 1 : 0;
        }
        return count;
    }

    private ShadowAlarmManager.ScheduledAlarm heartBeat() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.baidu.searchbox.action.HEART_BEAT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void periodicSyncCountsUpdatesOnHomeAndRunsAgainOnHeartBeat() throws Exception {
        fixture.server.reply(SYNC, "{\"data\":{\"body\":[{\"card_id\":\"51\",\"notification\":1,\"time\":200}]}}");
        fixture.batchReply = "<cards>" + card("51", "北京", 200, "<p>北京 晴</p>") + "</cards>";
        MainActivity home = fixture.launchHome();
        View badge = home.findViewById(R.id.card_display_num);
        assertFalse(badge.isShown());

        // The user turns auto refresh on; the sync starts 4 s later and then every 15 minutes.
        AutoRefreshSettings.getInstance(app).setAutoRefresh(true);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> badge.isShown());
        assertEquals("1", ((TextView) badge).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.card_text)).getText().toString().startsWith("北京"));
        assertTrue(fixture.batchBodies.get(0).contains("%2251%22"));
        // the app's own delayed start sync may have run too
        int synced = syncRequests();
        assertTrue(synced >= 1);

        ManagedTimerTask task = TimerServiceManager.getInstance(app).findTaskByName("cardSynTask");
        ShadowAlarmManager.ScheduledAlarm alarm = heartBeat();
        assertEquals(AlarmManager.RTC, alarm.type);
        // Fifteen minutes later the heart beat alarm goes off.
        task.nextRunTime = System.currentTimeMillis();
        alarm.operation.send();
        waitFor(() -> syncRequests() > synced);
        assertTrue(task.nextRunTime > System.currentTimeMillis() + 14 * 60 * 1000L);
    }

    @Test
    public void syncDropsExpiredCardsAndKeepsQuietCardsTimes() throws Exception {
        CardManager cards = CardManager.getInstance(app);
        cards.addCard(CardInfoParser.getInstance().parseStreamWithType(new ByteArrayInputStream(
                card("77", "快递", 100, "<p/>").getBytes("UTF-8")), CardDataGrabber.GrabType.UPDATE_CARD_INFO));
        fixture.server.reply(SYNC, "{\"data\":{\"body\":[{\"card_id\":\"77\",\"expire\":1,\"time\":500},"
                + "{\"card_id\":\"51\",\"notification\":0,\"time\":300}]}}");
        CardSyncManager.getInstance(app).setUpdateNum(2);

        CardSyncManager.getInstance(app).scheduleSync(0);
        waitFor(() -> syncRequests() >= 1 && CardSyncManager.getInstance(app).getUpdateNum() == 0);
        assertFalse(cards.hasCard("77"));
        assertEquals(300, cards.getCard("51").getBaseInfoUpdateTime());
        assertTrue(fixture.batchBodies.isEmpty());
        Thread.sleep(200);
        // The moved times are stored: a new start reads them back.
        Field instance = CardManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(300, CardManager.getInstance(app).getCard("51").getWebViewUpdateTime());
    }

    @Test
    public void syncPassesOverANotifiedCardNoLongerStored() throws Exception {
        // Card 99 was removed on the phone; the server still lists it, with a notification.
        fixture.server.reply(SYNC, "{\"data\":{\"body\":[{\"card_id\":\"99\",\"notification\":1,\"time\":500},"
                + "{\"card_id\":\"51\",\"notification\":0,\"time\":300}]}}");
        CardSyncManager.getInstance(app).setUpdateNum(2);

        CardSyncManager.getInstance(app).scheduleSync(0);
        waitFor(() -> syncRequests() >= 1 && CardSyncManager.getInstance(app).getUpdateNum() == 0);
        assertEquals(300, CardManager.getInstance(app).getCard("51").getBaseInfoUpdateTime());
    }

    @Test
    public void turningAutoRefreshOffStopsTheSync() throws Exception {
        fixture.server.reply(SYNC, "{\"data\":{}}");
        AutoRefreshSettings.getInstance(app).setAutoRefresh(true);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> syncRequests() >= 1);
        assertEquals(0, CardSyncManager.getInstance(app).getUpdateNum());

        AutoRefreshSettings.getInstance(app).setAutoRefresh(false);
        assertNull(TimerServiceManager.getInstance(app).findTaskByName("cardSynTask"));
        int synced = syncRequests();
        heartBeat().operation.send();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(synced, syncRequests());
    }
}
