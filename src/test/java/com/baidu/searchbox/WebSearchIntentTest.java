package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.browser.BrowserFragment;
import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** WEB_SEARCH / SEARCH intents from outside the app open the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchIntentTest {

    private final List<ActivityController<MainActivity>> controllers = new ArrayList<ActivityController<MainActivity>>();

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void destroy() {
        // The home view is held statically until its activity is destroyed.
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static Intent query(String action, String query) {
        Intent intent = new Intent(action);
        intent.putExtra(SearchManager.QUERY, query);
        return intent;
    }

    private static BdWindow currentWindow(MainActivity activity) {
        BrowserFragment browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("Browser");
        return browser.getCurrentWindow();
    }

    private static String searchBoxText(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.float_MainRoot).findViewById(R.id.SearchTextInput))
                .getText().toString();
    }

    @Test
    public void webSearchIntentSearchesInBrowser() {
        MainActivity activity = start(query(Intent.ACTION_WEB_SEARCH, "weather")).get();

        String url = currentWindow(activity).getUrl();
        assertTrue(url, url.startsWith(server.url()));
        assertTrue(url, url.contains("word=weather"));
        assertTrue(url, url.contains("api_websearch_txt"));
        assertEquals("weather", searchBoxText(activity));
    }

    @Test
    public void searchIntentForAnAddressOpensItInTheRunningApp() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = start(main);
        // First run: leave the introduction for the home screen.
        MainActivityTest.findText(controller.get().getWindow().getDecorView(), "立即体验").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(currentWindow(controller.get()).isHomePage());

        String address = server.url().substring("http://".length()) + "/news";
        controller.pause().newIntent(query(Intent.ACTION_SEARCH, address)).resume();
        ShadowLooper.idleMainLooper();

        // An address without a scheme is opened as an http page, not searched for.
        assertEquals(server.url() + "/news", currentWindow(controller.get()).getUrl());
    }

    @Test
    public void webSearchWithoutQueryStaysHome() {
        MainActivity activity = start(new Intent(Intent.ACTION_WEB_SEARCH)).get();

        assertTrue(currentWindow(activity).isHomePage());
        assertEquals("", searchBoxText(activity));
    }
}
