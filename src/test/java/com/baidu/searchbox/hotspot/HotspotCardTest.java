package com.baidu.searchbox.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.BrowserFragment;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J3: the hotspot card of the home screen, from the preset asset and then the server. */
@RunWith(RobolectricTestRunner.class)
public class HotspotCardTest {

    private ActivityController<MainActivity> controller;

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void stop() {
        // The home view is held statically until its activity is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity launchHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        View start = findText(controller.get().getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
            ShadowLooper.idleMainLooper();
        }
        return controller.get();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    /** The visible titles of the current hotspot page. */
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

    private String topData(String type, String name, String sign, int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"").append(name).append(i)
                    .append("\",\"desc\":\"d").append(i).append("\",\"url\":\"").append(server.url())
                    .append("/").append(type).append(i).append("\",\"catename\":\"").append(name).append("\"}");
        }
        return "{\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"sign\":\"" + sign + "\",\"data\":[" + items + "]}";
    }

    private static String appCommand(String action, String data) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><appcommand time=\"1\"><do><action>" + action
                + "</action><data_set version=\"2\"><data><![CDATA[" + data + "]]></data></data_set></do></appcommand>";
    }

    @Test
    public void presetTabsThenServerTabsChangeBatchAndOpenItem() throws Exception {
        server.reply("type=gettopdata", appCommand("topdata_info",
                "[" + topData("sport", "体育", "7", 12) + "," + topData("tech", "科技", "7", 12) + "]"));
        final MainActivity activity = launchHome();
        assertNotNull(findText(activity.getWindow().getDecorView(), "新闻"));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTitles(activity).toString().matches("\\[体育\\d+(, 体育\\d+){5}\\]");
            }
        });
        assertTrue(server.bodies.toString(), server.bodies.toString().contains("topinfo="));
        assertNotNull(findText(activity.findViewById(R.id.hotsopt_title_bar), "科技"));
        List<String> batch = shownTitles(activity);

        activity.findViewById(R.id.hotspot_foot_change).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> next = shownTitles(activity);
        // The other six of the tab's twelve.
        assertEquals(6, next.size());
        for (String title : next) {
            assertTrue(title, title.startsWith("体育") && !batch.contains(title));
        }

        View cell = findText(activity.findViewById(R.id.hotspot_content_container), next.get(2));
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ShadowLooper.idleMainLooper();
        BrowserFragment browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("Browser");
        assertEquals(server.url() + "/sport" + next.get(2).substring(2), browser.getCurrentWindow().getUrl());
    }
}
