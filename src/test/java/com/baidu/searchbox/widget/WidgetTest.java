package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.intelligentcard.CardCenterActivity;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.intelligentcard.DingService;
import com.baidu.searchbox.quicksearch.QuickSearchActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private LocalServer server;
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int delivered;

    @Before
    public void setUp() throws Exception {
        Singletons.clearServices();
        Singletons.clearCards();
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        server.stop();
        // a test here deletes every card of the store
        Singletons.clearCards();
    }

    /** Places a widget as the launcher does: a new id for the provider, which gets the update. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return widgets.createWidget(provider, layout);
    }

    /** Picks an entry of a configure screen's list as the user does. */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view of the widget and returns the activity that the tap started. */
    private Intent tap(int widgetId, int viewId) {
        View view = widgets.getViewFor(widgetId).findViewById(viewId);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
        deliverBroadcasts();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Hands the app's broadcasts that carry data to the receivers whose manifest filters take
     * them, as the system does (the test host registers manifest receivers by action only).
     */
    private void deliverBroadcasts() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent.subList(delivered, sent.size())) {
            if (intent.getData() != null && intent.getComponent() == null) {
                for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    try {
                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                                .getDeclaredConstructor().newInstance();
                        receiver.onReceive(app, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        delivered = sent.size();
        ShadowLooper.idleMainLooper();
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the alarms that are due within the next seconds. */
    private void fireAlarms() throws Exception {
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (alarm.operation != null && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000) {
                manager.cancel(alarm.operation);
                alarm.operation.send();
            }
        }
        ShadowLooper.idleMainLooper();
        deliverBroadcasts();
    }

    @Test
    public void searchWidgetOpensSearchVoiceAndHome() {
        int id = place(SearchWidgetProvider.class, R.layout.widget);
        Intent search = tap(id, R.id.widget_textinput);
        assertEquals(SearchActivity.class.getName(), className(search));
        assertEquals("widget_box_txt", search.getStringExtra("search_source"));
        assertEquals(VoiceSearchActivity.class.getName(), className(tap(id, R.id.widget_voice_btn)));
        assertEquals(MainActivity.class.getName(), className(tap(id, R.id.widget_gosearch)));
        assertTrue(StatisticsLogger.getInstance(app).getData03().contains("011203"));

        int trans = place(TransSearchWidgetProvider.class, R.layout.trans_search_widget);
        assertEquals(MainActivity.class.getName(), className(tap(trans, R.id.widget_gosearch)));
        assertTrue(StatisticsLogger.getInstance(app).getData03().contains("013103"));
    }

    @Test
    public void clockWidgetIsConfiguredAndOpensCardsAndSearch() throws Exception {
        int id = place(ClockWidgetProvider.class, R.layout.analog_clock_widget_layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, ClockWidgetConfigure.class.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<ClockWidgetConfigure> controller =
                Robolectric.buildActivity(ClockWidgetConfigure.class, configure).setup();
        ClockWidgetConfigure activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.clock_widget_configure_list);
        pick(list, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();

        fireAlarms();

        View view = widgets.getViewFor(id);
        assertNotNull(view.findViewById(R.id.digital_clock_time_hour));
        Intent cards = tap(id, R.id.widget_text_area);
        assertEquals(CardCenterActivity.class.getName(), className(cards));
        Intent search = tap(id, R.id.clock_widget_search_area_input);
        assertEquals(SearchActivity.class.getName(), className(search));
        // the hour opens the calendar app found on the device
        ComponentName calendar = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calendar);
        assertEquals(calendar, tap(id, R.id.digital_clock_time_hour_click_area).getComponent());
    }

    /** Opens the card widget's configure screen for the widget and picks the second card. */
    private ActivityController<DingWidgetConfigure> configureDing(int id) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, DingWidgetConfigure.class.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<DingWidgetConfigure> controller =
                Robolectric.buildActivity(DingWidgetConfigure.class, configure).setup();
        pick((ListView) controller.get().findViewById(R.id.ding_widget_configure_list), 1);
        return controller;
    }

    @Test
    public void dingWidgetIsConfiguredAndRefreshes() throws Exception {
        int id = place(DingWidgetProvider.class, R.layout.trans_ding_widget_layout);
        ActivityController<DingWidgetConfigure> controller = configureDing(id);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        controller.pause().stop().destroy();

        fireAlarms();

        assertNotNull(widgets.getViewFor(id).findViewById(R.id.btn_widget_refresh));
        tap(id, R.id.btn_widget_refresh);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.baidu.searchbox.action.DING_SERVICE", service.getAction());
        // the service fetches the card and tells the widget, which shows the new content
        String cardId = service.getStringExtra("EXTRA_DING_ID");
        server.reply("card_id=" + cardId, "<card><commonfile><card_id>" + cardId + "</card_id>"
                + "<line1>Weather</line1><line2>Sunny 20</line2><line3>Beijing</line3><line4>10:00</line4>"
                + "<updatetime>1700000000</updatetime></commonfile></card>");
        Robolectric.buildIntentService(DingService.class, service).create().handleIntent();
        for (int i = 0; i < 100 && !sent("com.baidu.searchbox.action.SERVICE_MSG"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        deliverBroadcasts();
        TextView content = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_main_content);
        assertEquals("Sunny 20", content.getText().toString());
        assertEquals(SearchActivity.class.getName(), className(tap(id, R.id.btn_search)));
        // the card area opens the card center and names the wood style
        assertEquals(CardCenterActivity.class.getName(), className(tap(id, R.id.widget_ding_layout)));
        String events = StatisticsLogger.getInstance(app).getData03();
        assertTrue(events, events.contains("011406") && events.contains("WOOD"));
    }

    @Test
    public void dingWidgetWithoutItsCardShowsNoContent() throws Exception {
        int id = place(DingWidgetProvider.class, R.layout.trans_ding_widget_layout);
        configureDing(id).pause().stop().destroy();
        fireAlarms();

        // Auto refresh on, and the user deletes every card in the card center.
        AutoRefreshSettings.getInstance(app).setAutoRefresh(true);
        CardManager cards = CardManager.getInstance(app);
        for (Object cardId : new ArrayList<Object>(cards.getCards().keySet())) {
            cards.deleteCard((String) cardId);
        }
        new DingWidgetProvider().refreshWidget(app, id, null);
        TextView title = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_title);
        assertEquals(app.getString(R.string.ding_main_content_null), title.getText().toString());
    }

    @Test
    public void quickSearchAndSearchCardWidgetsOpenTheirPages() {
        int quick = place(QuickSearchWidgetProvider.class, R.layout.quick_search_widget_layout);
        Intent contacts = tap(quick, R.id.quick_search_widget_contact_entry);
        assertEquals("com.baidu.searchbox.action.QUICKSEARCH_CONTACT", contacts.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(contacts, 0);
        assertEquals(QuickSearchActivity.class.getName(), target.activityInfo.name);
        assertEquals(MainActivity.class.getName(), className(tap(quick, R.id.quick_search_widget_logo_entry)));

        int card = place(SearchCardWidgetProvider.class, R.layout.typical_searchcard_widget_layout);
        Intent search = tap(card, R.id.clock_widget_search_area_input);
        assertEquals(SearchActivity.class.getName(), className(search));
        assertEquals("widget_search_ding_txt", search.getStringExtra("search_source"));
        Intent voice = tap(card, R.id.clock_widget_search_area_speech);
        assertEquals(VoiceSearchActivity.class.getName(), className(voice));
        assertEquals("widget_search_ding_voice", voice.getStringExtra("search_source"));
    }

    @Test
    public void widgetActionsOpenTheirPagesAndLogStatistics() {
        Intent input = new Intent("com.baidu.searchbox.intent.action.BOX_INPUT_SEARCH").setPackage(app.getPackageName());
        app.sendBroadcast(input);
        ShadowLooper.idleMainLooper();
        assertEquals(SearchActivity.class.getName(), className(shadowOf(app).getNextStartedActivity()));

        Intent voice = new Intent("com.baidu.searchbox.intent.action.BOX_VOICE_SEARCH").setPackage(app.getPackageName());
        app.sendBroadcast(voice);
        ShadowLooper.idleMainLooper();
        assertEquals(VoiceSearchActivity.class.getName(), className(shadowOf(app).getNextStartedActivity()));

        Intent statistic = new Intent("com.baidu.searchbox.action.STATISTIC").setPackage(app.getPackageName());
        statistic.putExtra("ubId", "011299");
        app.sendBroadcast(statistic);
        ShadowLooper.idleMainLooper();
        assertTrue(StatisticsLogger.getInstance(app).getData03().contains("011299"));

    }
}
