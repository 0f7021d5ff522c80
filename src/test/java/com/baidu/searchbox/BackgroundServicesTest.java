package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.baidu.searchbox.util.ActiveManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Singletons.clearServices();
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The body of the first request whose URI holds key, waiting up to 20 s for it. */
    static String awaitBody(LocalServer server, String key) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (server.requests) {
                for (int r = 0; r < server.requests.size(); r++) {
                    if (server.requests.get(r).contains(key)) {
                        return server.bodies.get(r);
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return null;
    }

    /** Undoes gzip whose two magic bytes were overwritten. */
    static String gunzipWithoutMagic(byte[] data) throws IOException {
        byte[] gzip = data.clone();
        gzip[0] = (byte) 0x1f;
        gzip[1] = (byte) 0x8b;
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void startActivatesSyncsAppsTestsNetAndPostsStatisticsOnLeaving() throws Exception {
        server.reply("action=active", "1700000000");
        server.reply("needsmeet", "");
        server.reply("getprofile=0", "");
        server.reply("/zstest", "{\"test_times\":1,\"url_list\":[{\"url\":\"" + server.url()
                + "/target\",\"host\":\"target.host\",\"ua\":\"speed\"}]}");
        server.reply("/target", "payload");
        server.reply("action=usrevt", "<appcommand><do><action>usrevt_info</action><data_set>"
                + "<data name=\"usrevt\" url=\"\">{\"master\":\"1\",\"sub\":{\"01\":\"1\",\"02\":\"1\",\"03\":\"1\","
                + "\"04\":\"1\",\"07\":\"1\"},\"timeout\":7,\"threshold\":10,\"timeup\":2}</data>"
                + "</data_set></do></appcommand>");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        try {
            MainActivityTest.findText(controller.get().getWindow().getDecorView(), "立即体验").performClick();
            // the browser frame lets the queued background work start 5 s after it came up
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // activation
            assertNotNull(awaitBody(server, "action=active"));
            for (int i = 0; i < 50 && !ActiveManager.getInstance(controller.get()).isActivated(); i++) {
                Thread.sleep(100);
            }
            assertTrue(ActiveManager.getInstance(controller.get()).isActivated());
            assertEquals("1700000000", ActiveManager.getInstance(controller.get()).getTimeParam());

            // the installed apps
            String apps = URLDecoder.decode(awaitBody(server, "needsmeet"), "UTF-8");
            assertTrue(apps, apps.contains("\"packagename\":\"" + RuntimeEnvironment.getApplication().getPackageName() + "\""));

            // the speed test: the target was fetched and its timing uploaded
            assertNotNull(awaitBody(server, "/target"));
            // the body is the saved run, gzip without its two magic bytes
            assertTrue(awaitBody(server, "getprofile=0").length() > 0);
        } finally {
            controller.pause().stop().destroy();
        }

        // leaving the app posts the statistics, among them how it was opened
        String form = awaitBody(server, "action=usrevt");
        String records = URLDecoder.decode(form.substring(form.indexOf("records=") + 8), "UTF-8");
        JSONObject stats = new JSONObject(gunzipWithoutMagic(Base64.decode(records, Base64.DEFAULT)));
        assertTrue(stats.toString(), stats.getJSONArray("03").toString().contains("origin_launcher"));
    }
}
