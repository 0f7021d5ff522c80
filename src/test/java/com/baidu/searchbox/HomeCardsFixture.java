package com.baidu.searchbox;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.BrowserFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen for the tests of its cards: starts the launcher activity to the home screen
 * against a LocalServer, and drops the singletons and queued jobs a previous test left holding its
 * own context.
 */
public class HomeCardsFixture {

    public final LocalServer server;

    private final List<ActivityController<MainActivity>> controllers = new ArrayList<ActivityController<MainActivity>>();

    public HomeCardsFixture() throws Exception {
        for (String name : new String[] {"database.BrowserDatabaseHelper", "database.HotspotControl",
                "database.NeighbourhoodEntryControl", "popularize.PopularizeDataManager",
                "headerbackground.HeaderBackgroundManager", "location.LocationManager"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.baidu.searchbox." + name), "instance", null);
        }
        // Jobs an earlier test queued while its browser frame was not up yet would run with its context.
        ReflectionHelpers.<List<?>>getStaticField(SyncScheduler.class, "pendingTasks").clear();
        server = new LocalServer();
        server.pointApp();
    }

    public MainActivity launchHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        View start = MainActivityTest.findText(controller.get().getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
            ShadowLooper.idleMainLooper();
        }
        return controller.get();
    }

    /** The home view is held statically until its activity is destroyed. */
    public void destroy() {
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    public void stop() {
        destroy();
        server.stop();
    }

    /** Clicks the nearest view, from the one showing text up, that has a click listener. */
    public static void click(View root, String text) {
        View view = MainActivityTest.findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets background threads and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    public static String browserUrl(MainActivity activity) {
        BrowserFragment browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("Browser");
        return browser.getCurrentWindow().getUrl();
    }

    /** An appcommand reply with one command. */
    public static String appCommand(String action, String version, String data) {
        return appCommands(command(action, version, data));
    }

    public static String appCommands(String commands) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><appcommand time=\"1\">" + commands + "</appcommand>";
    }

    public static String command(String action, String version, String data) {
        return "<do><action>" + action + "</action><data_set version=\"" + version + "\">" + data + "</data_set></do>";
    }
}
