package com.baidu.searchbox.hotspot;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.common.loader.DiskCache;
import com.baidu.searchbox.HomeCardsFixture;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The hotspot card of the home screen, from the preset asset and then the server. */
@RunWith(RobolectricTestRunner.class)
public class HotspotCardTest {

    private HomeCardsFixture home;

    @Before
    public void setUp() throws Exception {
        home = new HomeCardsFixture();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The titles on the current hotspot page. */
    private static List<String> shownTitles(MainActivity activity) {
        ScreenSwitcher pages = (ScreenSwitcher) activity.findViewById(R.id.hotspot_content_container);
        List<String> titles = new ArrayList<String>();
        collect(pages.getChildAt(pages.getCurrentPage()), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.hotspot_item_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private String tab(String type, String name, int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"").append(name).append(i)
                    .append("\",\"desc\":\"d").append(i).append("\",\"url\":\"").append(home.server.url())
                    .append("/").append(type).append(i).append("\",\"catename\":\"").append(name).append("\"}");
        }
        return "{\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"sign\":\"7\",\"data\":[" + items + "]}";
    }

    private void serveTabs(String tabs) {
        home.server.reply("type=gettopdata", HomeCardsFixture.appCommand("topdata_info", "2",
                "<data><![CDATA[[" + tabs + "]]]></data>"));
    }

    @Test
    public void serverTabsReplacePresetThenChangeBatchAndOpenItem() throws Exception {
        serveTabs(tab("sport", "体育", 12) + "," + tab("tech", "科技", 12));
        final MainActivity activity = home.launchHome();

        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTitles(activity).toString().matches("\\[体育\\d+(, 体育\\d+){5}\\]");
            }
        });
        assertTrue(home.server.bodies.toString(), home.server.bodies.toString().contains("topinfo="));
        assertNotNull(MainActivityTest.findText(activity.findViewById(R.id.hotsopt_title_bar), "科技"));
        List<String> batch = shownTitles(activity);

        activity.findViewById(R.id.hotspot_foot_change).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> next = shownTitles(activity);
        // The other six of the tab's twelve.
        assertEquals(6, next.size());
        for (String title : next) {
            assertTrue(title, title.startsWith("体育") && !batch.contains(title));
        }

        HomeCardsFixture.click(activity.findViewById(R.id.hotspot_content_container), next.get(2));
        assertEquals(home.server.url() + "/sport" + next.get(2).substring(2), HomeCardsFixture.browserUrl(activity));
    }

    @Test
    public void rejectedServerTabsKeepThePresetAndRefreshReportsFailure() throws Exception {
        // Tabs of unequal length are refused as a whole.
        serveTabs(tab("sport", "体育", 12) + "," + tab("tech", "科技", 6));
        final MainActivity activity = home.launchHome();
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.server.requests.toString().contains("gettopdata")
                        && activity.findViewById(R.id.hotspot_refresh_icon).isShown();
            }
        });
        assertEquals("[要闻1, 要闻2, 要闻3, 要闻4, 要闻5, 要闻6]", shownTitles(activity).toString());

        activity.findViewById(R.id.hotspot_refresh_icon).performClick();
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.card_connect_failure), ShadowToast.getTextOfLatestToast());
        assertNotNull(MainActivityTest.findText(activity.findViewById(R.id.hotsopt_title_bar), "新闻"));
        assertEquals("[要闻1, 要闻2, 要闻3, 要闻4, 要闻5, 要闻6]", shownTitles(activity).toString());
    }

    @Test
    public void anImageDownloadCutShortIsNotCached() {
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication(), "baidu/searchbox/img_cache", "");
        cache.put("http://host/cut.png", new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 100) {
                    return 1;
                }
                throw new IOException("connection reset");
            }
        });
        assertFalse(cache.getFile("http://host/cut.png").exists());
    }
}
