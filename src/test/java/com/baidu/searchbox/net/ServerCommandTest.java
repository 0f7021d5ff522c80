package com.baidu.searchbox.net;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.baidu.searchbox.HomeCardsFixture;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server commands fetched by the grabber, and what they change on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest {

    /** A 1x1 BMP: every byte is below 0x80, so it passes through the text replies unchanged. */
    static final String BMP = new String(new char[] {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
            1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0x30, 0x60, 0x10, 0});

    private HomeCardsFixture home;

    @Before
    public void setUp() throws Exception {
        home = new HomeCardsFixture();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    private String url(String path) {
        return home.server.url() + path;
    }

    private static String base64(String text) throws Exception {
        return Base64.encodeToString(text.getBytes("ISO-8859-1"), Base64.NO_WRAP);
    }

    private String homeLogo(String version, String background) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return HomeCardsFixture.command("home_logo", version, "<data starttime=\"" + (now - 3600) + "\" endtime=\""
                + (now + 86400) + "\" icon=\"" + url("/logo.txt") + "\" name=\"festival\" background=\""
                + base64(url(background)) + "\">" + url("/logo-click") + "</data>");
    }

    private String versionsSent(int request) throws Exception {
        int seen = 0;
        for (int i = 0; i < home.server.requests.size(); i++) {
            if (home.server.requests.get(i).contains("action=srchsvc") && seen++ == request) {
                return URLDecoder.decode(home.server.bodies.get(i), "UTF-8");
            }
        }
        return null;
    }

    private void waitForFetch(final int count) throws Exception {
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return versionsSent(count - 1) != null;
            }
        });
    }

    private static void waitForVersion(final String key, final String version) throws Exception {
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return version.equals(HandlerCommandRequest.getString2(RuntimeEnvironment.getApplication(), key, null));
            }
        });
    }

    @Test
    public void serverCommandsChangeTheHomeScreen() throws Exception {
        home.server.reply("/bg.bmp", BMP);
        home.server.reply("/logo.txt", base64(BMP));
        home.server.reply("action=srchsvc", HomeCardsFixture.appCommands(
                HomeCardsFixture.command("website_list", "5", "<data><![CDATA[[{\"name\":\"served\"}]]]></data>")
                + HomeCardsFixture.command("nearby_info", "6",
                        "<data name=\"附近影院\" position=\"0\">" + url("/nearby/movie") + "</data>"
                        + "<data name=\"附近书店\" position=\"1\">" + url("/nearby/books") + "</data>")
                + HomeCardsFixture.command("promotion_banner", "7",
                        "<data name=\"spring\" type=\"1\" url=\"" + url("/promo") + "\">春季活动</data>")
                + homeLogo("8", "/bg.bmp")));
        home.launchHome();
        waitForFetch(1);
        assertTrue(versionsSent(0), versionsSent(0).contains("\"home_logo_version\":\"0\""));
        waitForVersion("home_logo_version", "8");
        FileInputStream list = RuntimeEnvironment.getApplication().openFileInput("website_recommand.json");
        assertEquals("[{\"name\":\"served\"}]", new String(list.readAllBytes(), "UTF-8"));
        list.close();

        // The next start shows what was served.
        home.destroy();
        MainActivity activity = home.launchHome();
        View root = activity.findViewById(R.id.home_content);
        View logo = activity.findViewById(R.id.home_header_logo);
        assertNotNull(MainActivityTest.findText(root, "附近书店"));
        HomeCardsFixture.click(root, "春季活动");
        assertEquals(url("/promo"), HomeCardsFixture.browserUrl(activity));
        logo.performClick();
        assertEquals(url("/logo-click"), HomeCardsFixture.browserUrl(activity));
        HomeCardsFixture.click(root, "附近书店");
        assertTrue(HomeCardsFixture.browserUrl(activity).startsWith(url("/nearby/books?")));

        waitForFetch(2);
        String versions = versionsSent(1);
        for (String sent : new String[] {"\"website_list_version\":\"5\"", "\"nearby_version\":\"6\"",
                "\"promotion_version\":\"7\"", "\"home_logo_version\":\"8\""}) {
            assertTrue(versions, versions.contains(sent));
        }
    }

    @Test
    public void closedBannerStaysClosed() throws Exception {
        home.server.reply("action=srchsvc", HomeCardsFixture.appCommand("promotion_banner", "7",
                "<data name=\"spring\" type=\"1\" url=\"" + url("/promo") + "\">春季活动</data>"));
        home.launchHome();
        waitForVersion("promotion_version", "7");
        home.destroy();
        MainActivity activity = home.launchHome();
        View banner = MainActivityTest.findText(activity.findViewById(R.id.home_content), "春季活动");

        ((View) banner.getParent()).findViewById(R.id.close).performClick();
        assertFalse(banner.isShown());
        // The same version served again keeps it closed.
        waitForFetch(2);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GrabbingServerCommandExecuter")) {
                thread.join(5000);
            }
        }
        home.destroy();
        activity = home.launchHome();
        assertNull(MainActivityTest.findText(activity.findViewById(R.id.home_content), "春季活动"));
    }
}
