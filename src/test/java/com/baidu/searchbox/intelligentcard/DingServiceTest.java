package com.baidu.searchbox.intelligentcard;

import static com.baidu.searchbox.intelligentcard.CardFixture.card;
import static com.baidu.searchbox.intelligentcard.CardFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.widget.DingWidgetManager;
import com.baidu.searchbox.widget.DingWidgetProvider;
import com.baidu.searchbox_zte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DingServiceTest {
    private static final String SERVICE_MSG = "com.baidu.searchbox.action.SERVICE_MSG";
    private CardFixture fixture;
    private final Application app = RuntimeEnvironment.getApplication();
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        fixture = new CardFixture();
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DingWidgetProvider.class,
                R.layout.wood_ding_widget_layout);
        fixture.fireAlarm("com.baidu.searchbox.action.DING_UPDATE");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The user taps the widget's refresh button; its broadcast reaches the widget, which starts DingService. */
    private Intent refreshWidget() {
        Intent refresh = DingWidgetManager.createIntent(app, widgetId, null, "com.baidu.searchbox.action.WIDGET_REFRESH",
                "com.baidu.searchbox.category.DING");
        new DingWidgetProvider().onReceive(app, refresh);
        assertEquals(View.GONE, fixture.widgetView(widgetId, R.id.btn_widget_refresh).getVisibility());
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.baidu.searchbox.action.DING_SERVICE", request.getAction());
        assertEquals("51", request.getStringExtra("EXTRA_DING_ID"));
        return request;
    }

    /** Runs the service on the request and hands its answer back to the widget. */
    private Intent answer(Intent request) throws Exception {
        DingService service = Robolectric.buildService(DingService.class, request).create().get();
        int before = shadowOf(app).getBroadcastIntents().size();
        service.onHandleIntent(request);
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before
                && SERVICE_MSG.equals(shadowOf(app).getBroadcastIntents().get(before).getAction()));
        Intent result = shadowOf(app).getBroadcastIntents().get(before);
        new DingWidgetProvider().onReceive(app, result);
        return result;
    }

    @Test
    public void widgetRefreshIsAnsweredWithTheCardFromTheServer() throws Exception {
        fixture.server.reply("action=query&service=dg&card_id=51",
                "<cards>" + card("51", "北京 晴", 300, "<p>北京 晴</p>") + "</cards>");
        Intent result = answer(refreshWidget());

        assertEquals(17, result.getIntExtra("EXTRA_QUERY_RESULT", 0));
        assertEquals(widgetId, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(result.hasCategory("com.baidu.searchbox.category.DING"));
        assertEquals("北京 晴", fixture.widgetText(widgetId, R.id.widget_title));
        assertEquals(View.VISIBLE, fixture.widgetView(widgetId, R.id.btn_widget_refresh).getVisibility());
        assertEquals("北京 晴", CardManager.getInstance(app).getCard("51").getTitle());
        String query = fixture.server.requests.get(fixture.server.lastIndexOf("card_id=51"));
        assertTrue(query, query.contains("format=xml") && query.contains("refresh=0"));
    }

    @Test
    public void failedQueryLeavesTheCardAndEndsLoading() throws Exception {
        Intent result = answer(refreshWidget());

        assertEquals(15, result.getIntExtra("EXTRA_QUERY_RESULT", 0));
        assertEquals("天气", fixture.widgetText(widgetId, R.id.widget_title));
        assertEquals(View.VISIBLE, fixture.widgetView(widgetId, R.id.btn_widget_refresh).getVisibility());
    }
}
