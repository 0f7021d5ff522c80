package com.baidu.searchbox.intelligentcard;

import static com.baidu.searchbox.intelligentcard.CardFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardSearchActivityTest {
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

    /** The card search a card page's bds://opennative link opens. */
    private CardSearchActivity openFromCardPage(String link) {
        CardSettingsActivity settings = fixture.start(CardSettingsActivity.class, new Intent().putExtra("CARD_ID", "51"));
        WebView page = (WebView) settings.findViewById(R.id.card_add_webview);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        return fixture.startNext(settings, CardSearchActivity.class);
    }

    @Test
    public void suggestionChosenRunsWebSearch() throws Exception {
        fixture.server.reply("/sug?v=1&type=%E5%A4%A9%E6%B0%94&query=%E5%8C%97", "window.baidu.sug({\"s\":[\"北京\",\"北海\"]})");
        CardSearchActivity search = openFromCardPage("bds://opennative?param=%E5%A4%A9%E6%B0%94");
        EditText input = (EditText) search.findViewById(R.id.SearchTextInput);
        assertEquals("搜索城市", input.getHint().toString().replace(search.getString(R.string.card_search_hint), "搜索"));

        input.setText("北");
        ListView list = (ListView) search.findViewById(R.id.card_suggestion_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京", ((TextView) row.findViewById(R.id.suggestion_item_title)).getText().toString());
        row.findViewById(R.id.suggestion_item_layout).performClick();

        Intent browse = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(browse, 0).activityInfo.name);
        assertEquals("北京", browse.getStringExtra("key_value"));
        assertTrue(browse.getStringExtra("key_url").startsWith(fixture.server.url()));
        assertTrue(search.isFinishing());
    }

    @Test
    public void keyboardSearchesTypedTextAndCancelCloses() {
        CardSearchActivity search = openFromCardPage("bds://opennative?param=%E5%BF%AB%E9%80%92");
        EditText input = (EditText) search.findViewById(R.id.SearchTextInput);
        assertTrue(input.getHint().toString().endsWith("快递"));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());

        input.setText("顺丰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("顺丰", shadowOf(search).getNextStartedActivity().getStringExtra("key_value"));
        assertTrue(search.isFinishing());

        CardSearchActivity cancelled = openFromCardPage("bds://opennative?param=%E5%BF%AB%E9%80%92");
        cancelled.findViewById(R.id.float_search_or_cancel).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(cancelled.isFinishing());
        assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
    }
}
