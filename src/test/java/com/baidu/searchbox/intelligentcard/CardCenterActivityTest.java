package com.baidu.searchbox.intelligentcard;

import static com.baidu.searchbox.intelligentcard.CardFixture.card;
import static com.baidu.searchbox.intelligentcard.CardFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CardCenterActivityTest {
    private CardFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CardFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    static String shownHtml(CardView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view.getWebView()).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    static CardView cardAt(CardCenterActivity center, int index) {
        return (CardView) ((ViewGroup) center.findViewById(R.id.container)).getChildAt(index);
    }

    @Test
    public void homeCardOpensCenterThatRefreshesItsCards() throws Exception {
        fixture.batchReply = "<cards>" + card("51", "天气", 100, "<p>北京 晴</p>") + "</cards>";
        MainActivity home = fixture.launchHome();
        home.findViewById(R.id.card_main).performClick();
        CardCenterActivity center = fixture.startNext(home, CardCenterActivity.class);

        assertEquals("卡片中心", ((TextView) center.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        final CardView card = cardAt(center, 0);
        assertEquals("51", card.getCardData());
        waitFor(() -> shownHtml(card).contains("北京 晴"));
        assertTrue(fixture.batchBodies.get(0).startsWith("dingupdate="));
    }

    @Test
    public void cardPageRefreshesItselfAndRecoversOnItsThread() throws Exception {
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());
        waitFor(() -> fixture.batchBodies.size() == 1);
        fixture.batchReply = "<cards>" + card("51", "天气", 300, "<p>上海 雨</p>") + "</cards>";
        CardView card = cardAt(center, 0);
        // The card page's refresh button: window.intelligentcard.refreshCard("51", 1)
        ((CardJSInterface) shadowOf(card.getWebView()).getJavascriptInterface("intelligentcard")).refreshCard("51", 1);
        for (int i = 0; i < 100 && fixture.batchUris.size() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertTrue(fixture.batchUris.get(1).contains("format=webview&refresh=1"));
        assertFalse("javascript:recover()".equals(shadowOf(card.getWebView()).getLastLoadedUrl()));
        waitFor(() -> "javascript:recover()".equals(shadowOf(card.getWebView()).getLastLoadedUrl()));
        assertTrue(shownHtml(card).contains("上海 雨"));
    }

    @Test
    public void cardMenuOpensItsSettings() {
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent().putExtra("card_id", "51"));
        View overflow = cardAt(center, 0).findViewById(R.id.card_overflow);
        overflow.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.getContentView().findViewById(R.id.menu_popwindow_list);
        assertEquals("设置", ((java.util.Map) items.getAdapter().getItem(0)).get("title"));
        items.performItemClick(null, 0, 0);

        Intent settings = shadowOf(center).getNextStartedActivity();
        assertEquals(CardSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("51", settings.getStringExtra("CARD_ID"));
        assertFalse(menu.isShowing());
    }

    @Test
    public void failedRefreshSaysSoAndBackGoesHome() throws Exception {
        fixture.batchReply = null;
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(center.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatesAreCountedOnceAndAutoRefreshTipShownOnce() throws Exception {
        AutoRefreshSettings.getInstance(RuntimeEnvironment.getApplication()).setAutoRefresh(false);
        CardSyncManager.getInstance(RuntimeEnvironment.getApplication()).setUpdateNum(3);
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());

        TextView prompt = (TextView) center.findViewById(R.id.prompt);
        assertEquals("3张卡片有更新", prompt.getText().toString());
        assertTrue(prompt.isShown());
        assertEquals(0, CardSyncManager.getInstance(center).getUpdateNum());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.open).performClick();
        assertTrue(AutoRefreshSettings.getInstance(center).isAutoRefresh());

        ShadowDialog.reset();
        AutoRefreshSettings.getInstance(center).setAutoRefresh(false);
        CardCenterActivity again = fixture.start(CardCenterActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(((TextView) again.findViewById(R.id.prompt)).isShown());
    }

    @Test
    public void pushReopeningClearsTheNewMessagesCache() {
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Intent push = new Intent().putExtra("from_push", true).putExtra("card_id", "51").putExtra("msg_id", "m2");
        center.onNewIntent(push);

        Intent clear = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.baidu.searchbox.action.common.PUSH_CACHE_CLEAR", clear.getAction());
        assertEquals("m2", clear.getStringExtra("msg_id"));
        assertFalse(push.hasExtra("from_push"));
        assertFalse(push.hasExtra("card_id"));
    }
}
