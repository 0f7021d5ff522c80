package com.baidu.searchbox.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticPoster2Test {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Singletons.clearServices();
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        // a post of an earlier test's logger still on its way would take this test's send window
        Thread.sleep(1000);
        Singletons.clearServices();
        server.requests.clear();
        server.bodies.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private java.util.List<String> posts() {
        java.util.List<String> posts = new java.util.ArrayList<String>();
        synchronized (server.bodies) {
            for (String body : server.bodies) {
                if (body.contains("records=")) {
                    posts.add(body);
                }
            }
        }
        return posts;
    }

    /**
     * Flushes until the server got a post after the first {@code after} ones whose records hold
     * the text (a post of an earlier test's logger may come first), and returns its index.
     */
    private int flushUntilPost(int after, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            java.util.List<String> posts = posts();
            for (int n = after; n < posts.size(); n++) {
                if (records(posts.get(n)).toString().contains(text)) {
                    return n;
                }
            }
            if (i % 10 == 0) {
                StatisticsLogger.getInstance(app).flush();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no post with " + text + " in " + posts());
    }

    private static JSONObject records(String form) throws Exception {
        String records = URLDecoder.decode(form.substring(form.indexOf("records=") + 8), "UTF-8");
        byte[] gzip = Base64.decode(records, Base64.DEFAULT);
        gzip[0] = (byte) 0x1f;
        gzip[1] = (byte) 0x8b;
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int r; (r = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, r);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void serverSwitchesTheEventsOff() throws Exception {
        server.reply("action=usrevt", "<appcommand><do><action>usrevt_info</action><data_set>"
                + "<data name=\"usrevt\" url=\"\">{\"master\":\"1\",\"sub\":{\"01\":\"1\",\"02\":\"1\",\"03\":\"0\","
                + "\"04\":\"1\",\"07\":\"1\"},\"timeout\":7,\"threshold\":10,\"timeup\":2}</data>"
                + "</data_set></do></appcommand>");
        StatisticsLogger.logEvent(app, "010101", "first");
        int firstPost = flushUntilPost(0, "first");
        JSONObject first = records(posts().get(firstPost));
        assertTrue(first.toString(), first.getJSONArray("03").toString().contains("first"));
        assertTrue(first.has("02"));
        // the app handles the reply after the server got the post
        for (int i = 0; i < 50 && StatisticPrefs.getInstance(app).isSending(); i++) {
            Thread.sleep(100);
        }
        assertNull(StatisticsLogger.getInstance(app).getData03());

        StatisticsLogger.logEvent(app, "010101", "second");
        int secondPost = flushUntilPost(firstPost + 1, "02");
        JSONObject second = records(posts().get(secondPost));
        assertFalse(second.toString(), second.has("03"));
        assertTrue(second.has("04") || second.has("01"));
    }
}
