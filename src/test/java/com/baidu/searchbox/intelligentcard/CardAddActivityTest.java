package com.baidu.searchbox.intelligentcard;

import com.baidu.searchbox.MainActivityTest;

import static com.baidu.searchbox.intelligentcard.CardFixture.card;
import static com.baidu.searchbox.intelligentcard.CardFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.webpool.BdErrorView;
import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox.widget.DingWidgetProvider;
import com.baidu.searchbox_zte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardAddActivityTest {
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

    @Test
    public void cardAddedFromItsPageShowsInCenterAndWidget() throws Exception {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DingWidgetProvider.class,
                R.layout.wood_ding_widget_layout);
        fixture.fireAlarm("com.baidu.searchbox.action.DING_UPDATE");
        assertEquals("天气", fixture.widgetText(widgetId, R.id.widget_title));
        HandlerCommandRequest.putBoolean(app, "new_prompt_version_notify", true);
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());
        assertTrue(center.findViewById(R.id.titlebar_notification).isShown());

        center.findViewById(R.id.titlebar_right_zone).performClick();
        assertFalse(center.findViewById(R.id.titlebar_notification).isShown());
        CardAddActivity add = fixture.startNext(center, CardAddActivity.class);
        assertEquals("添加卡片", ((TextView) add.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        assertTrue(add.findViewById(R.id.card_add_refresh_progress).isShown());
        // What the add-card page's script does: window.intelligentcard.addCard(card)
        View page = add.findViewById(R.id.card_add_webview);
        CardJSInterface bridge = (CardJSInterface) shadowOf((android.webkit.WebView) page).getJavascriptInterface("intelligentcard");
        assertEquals(0, bridge.addCard("<cards>" + card("77", "快递", 100, "<p>包裹已到</p>") + "</cards>"));
        ShadowLooper.idleMainLooper();

        assertTrue(add.isFinishing());
        waitFor(() -> ((ViewGroup) center.findViewById(R.id.container)).getChildCount() == 2);
        assertEquals("77", CardCenterActivityTest.cardAt(center, 0).getCardData());
        assertTrue(CardCenterActivityTest.shownHtml(CardCenterActivityTest.cardAt(center, 0)).contains("包裹已到"));
        waitFor(() -> fixture.server.requests.toString().contains("action=dingx"));
        assertTrue(fixture.server.bodies.toString().contains("%22add%22%3A%5B%2277%22%5D"));

        // Leaving the app redraws the widgets with the first card.
        fixture.stop();
        fixture.fireAlarm("com.baidu.searchbox.action.START_ALARM");
        assertEquals("快递", fixture.widgetText(widgetId, R.id.widget_title));
    }

    @Test
    public void thirtyCardsAreTheLimit() throws Exception {
        CardAddActivity add = fixture.start(CardAddActivity.class, new Intent());
        CardManager cards = CardManager.getInstance(app);
        for (int i = cards.getCount(); i < 30; i++) {
            assertTrue(cards.addCard(CardInfoParser.getInstance().parseStreamWithType(new java.io.ByteArrayInputStream(
                    card("id" + i, "卡" + i, 1, "<p/>").getBytes("UTF-8")), CardDataGrabber.GrabType.UPDATE_CARD_INFO)));
        }
        CardJSInterface bridge = (CardJSInterface) shadowOf((android.webkit.WebView) add.findViewById(R.id.card_add_webview))
                .getJavascriptInterface("intelligentcard");
        assertEquals(2, bridge.addCard("<cards>" + card("31", "多", 1, "<p/>") + "</cards>"));
        assertEquals(30, cards.getCount());
        assertFalse(cards.hasCard("31"));
        assertNotNull(MainActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "卡片数量已达上限，请先删除部分卡片"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void offlinePageShowsErrorBackClosesFloatAndPageExits() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CardAddActivity offline = fixture.start(CardAddActivity.class, new Intent());
        ViewGroup content = (ViewGroup) offline.findViewById(R.id.display_card_content);
        ShadowLooper.idleMainLooper();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof BdErrorView);
        assertFalse(offline.findViewById(R.id.card_add_refresh_progress).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        CardAddActivity add = fixture.start(CardAddActivity.class, new Intent());
        android.webkit.WebView page = (android.webkit.WebView) add.findViewById(R.id.card_add_webview);
        // The page loads (Robolectric's web view loads no page itself).
        shadowOf(page).getWebViewClient().onPageStarted(page, "", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        ShadowLooper.idleMainLooper();
        assertFalse(add.findViewById(R.id.card_add_refresh_progress).isShown());
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:hide_float()", shadowOf(page).getLastLoadedUrl());
        assertFalse(add.isFinishing());
        // The page's own close: window.intelligentcard.exitCardDisplay(userCancelled)
        CardJSInterface bridge = (CardJSInterface) shadowOf(page).getJavascriptInterface("intelligentcard");
        bridge.exitCardDisplay(true);
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
        bridge.exitCardDisplay(false);
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
    }
}
