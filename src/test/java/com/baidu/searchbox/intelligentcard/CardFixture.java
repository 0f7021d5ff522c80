package com.baidu.searchbox.intelligentcard;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.Singletons;
import com.baidu.searchbox.widget.DingWidgetProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The card tests' servers and activities. The card server's text replies come from LocalServer; the
 * batch query (queryall) answers in gzip, which LocalServer's text replies can't carry, so a second
 * server on 127.0.0.1 takes it.
 */
class CardFixture {
    final LocalServer server;
    private final HttpServer gzipServer;
    final List<String> batchUris = Collections.synchronizedList(new ArrayList<String>());
    final List<String> batchBodies = Collections.synchronizedList(new ArrayList<String>());
    volatile String batchReply;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    CardFixture() throws Exception {
        Singletons.clearCards();
        Singletons.clearLiveActivities();
        // The application's start has already handed the sync manager to its delayed sync: it stays,
        // told of this test's application.
        CardSyncManager sync = CardSyncManager.getInstance(RuntimeEnvironment.getApplication());
        sync.context = RuntimeEnvironment.getApplication();
        sync.setUpdateNum(0);
        server = new LocalServer();
        server.pointApp();
        gzipServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gzipServer.createContext("/", exchange -> {
            batchUris.add(exchange.getRequestURI().toString());
            batchBodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            String reply = batchReply;
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = gzip(reply);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        gzipServer.start();
        ConfigLoader.dingQueryAllUrl = "http://127.0.0.1:" + gzipServer.getAddress().getPort()
                + "/searchbox?type=ding&action=queryall&service=dg";
    }

    void stop() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
        gzipServer.stop(0);
    }

    /** One card in the card server's XML. */
    static String card(String id, String title, long time, String html) {
        return "<commonfile><card_id>" + id + "</card_id><line1>" + title + "</line1><line2>正文</line2>"
                + "<line3>说明</line3><line4>10:00</line4><updatetime>" + time + "</updatetime><priority>1</priority>"
                + "<card_info>info" + id + "</card_info><webview><![CDATA[" + html + "]]></webview></commonfile>";
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    /** Waits for the app's worker threads and the main looper until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(condition.call());
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the activity that the given one started last. */
    <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next);
        }
        return start(type, next);
    }

    MainActivity launchHome() {
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View startButton = MainActivityTest.findText(activity.getWindow().getDecorView(), "立即体验");
        if (startButton != null) {
            startButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /**
     * Fires the pending alarm whose intent has the given action, delivering it to the card widget's
     * receiver as the system would (Robolectric's manifest receivers miss its filter with a data scheme).
     */
    void fireAlarm(String action) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                new DingWidgetProvider().onReceive(app, intent);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    View widgetView(int widgetId, int viewId) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(viewId);
    }

    String widgetText(int widgetId, int viewId) {
        return ((TextView) widgetView(widgetId, viewId)).getText().toString();
    }
}
