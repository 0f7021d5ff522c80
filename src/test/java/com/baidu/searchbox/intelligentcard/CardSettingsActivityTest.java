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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.browser.webpool.BdErrorView;
import com.baidu.searchbox_zte.R;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardSettingsActivityTest {
    private CardFixture fixture;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        fixture = new CardFixture();
        CardManager.getInstance(app).addCard(CardInfoParser.getInstance().parseStreamWithType(new ByteArrayInputStream(
                card("77", "快递", 100, "<p>包裹已到</p>").getBytes("UTF-8")), CardDataGrabber.GrabType.UPDATE_CARD_INFO));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private CardSettingsActivity openSettings(String cardId) {
        return fixture.start(CardSettingsActivity.class, new Intent(app, CardSettingsActivity.class).putExtra("CARD_ID", cardId));
    }

    @Test
    public void settingsPageDeletesTheCard() throws Exception {
        CardCenterActivity center = fixture.start(CardCenterActivity.class, new Intent());
        CardSettingsActivity settings = openSettings("77");
        assertEquals("快递", ((TextView) settings.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        WebView page = (WebView) settings.findViewById(R.id.card_add_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                fixture.server.url() + "/searchbox?type=ding&action=setting&service=dg&card_id=77&uid="));

        // The settings page's script: window.intelligentcard.showCardSettingsDialog("77")
        ((CardJSInterface) shadowOf(page).getJavascriptInterface("intelligentcard")).showCardSettingsDialog("77");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.card_dialog_content)).getText().toString().contains("快递"));
        dialog.findViewById(R.id.confirm).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());
        assertFalse(CardManager.getInstance(app).hasCard("77"));
        waitFor(() -> ((ViewGroup) center.findViewById(R.id.container)).getChildCount() == 1);
        assertEquals("51", CardCenterActivityTest.cardAt(center, 0).getCardData());
        waitFor(() -> fixture.server.bodies.toString().contains("%22del%22%3A%5B%2277%22%5D"));
    }

    @Test
    public void failedPageShowsErrorViewThatRetries() {
        CardSettingsActivity settings = openSettings("77");
        WebView page = (WebView) settings.findViewById(R.id.card_add_webview);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        ViewGroup content = (ViewGroup) settings.findViewById(R.id.display_card_content);
        BdErrorView error = (BdErrorView) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(MainActivityTest.findText(error, "网页无法打开（错误 -2）"));
        assertFalse(settings.findViewById(R.id.card_add_refresh_progress).isShown());

        page.loadUrl("about:blank");
        MainActivityTest.findText(error, "刷新").performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("action=setting&service=dg&card_id=77"));
        assertTrue(settings.findViewById(R.id.card_add_refresh_progress).isShown());
        assertEquals(null, error.getParent());
    }

    @Test
    public void offlineSettingsShowNoNetworkError() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CardSettingsActivity settings = openSettings("77");
        ShadowLooper.idleMainLooper();
        assertNotNull(MainActivityTest.findText(settings.getWindow().getDecorView(), "网页无法打开（错误 -6）"));
        assertEquals(null, shadowOf((WebView) settings.findViewById(R.id.card_add_webview)).getLastLoadedUrl());
    }
}
