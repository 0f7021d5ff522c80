package com.baidu.browser.framework;

import com.baidu.searchbox.MainActivityTest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.browser.BrowserFragment;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox_zte.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app on its browser screen, for tests: MainActivity launched past the introduction, URLs and
 * searches sent to it the way the search screen sends them, and the WebView's own callbacks
 * played as the WebView would play them while it loads a page.
 */
public class BrowserScreen {
    public static final String HOME = "file:///android_asset/htmls/home.html";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final Activity searchScreen;

    public BrowserScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        View start = MainActivityTest.findText(activity.getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the first window's WebView loads the home page
        shadowOf(webView()).pushEntryToHistory(HOME);
        client().onPageStarted(webView(), HOME, null);
        client().onPageFinished(webView(), HOME);
        searchScreen = Robolectric.buildActivity(Activity.class).create().get();
    }

    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** The search screen's "go" with a typed URL or words. */
    public void type(String text) {
        SearchBrowserFragment.openUrlWithInput(searchScreen, text, text);
        deliver(shadowOf(searchScreen).getNextStartedActivity());
    }

    /** The search screen's web search. */
    public void search(String query) {
        SearchManager.startWebSearch(searchScreen, query, null);
        deliver(shadowOf(searchScreen).getNextStartedActivity());
    }

    /** An intent to the running singleTask activity: paused, handed the intent, resumed. */
    public void deliver(Intent intent) {
        controller.pause().newIntent(intent).resume();
        ShadowLooper.idleMainLooper();
    }

    public void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    public BrowserFragment browser() {
        return (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("Browser");
    }

    public BdFrameView frame() {
        return (BdFrameView) browser().getFrameView();
    }

    public BdWindow window() {
        return frame().getCurrentWindow();
    }

    public WebView webView() {
        return window().getExploreView().getWebView();
    }

    public WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    public WebChromeClient chrome() {
        return shadowOf(webView()).getWebChromeClient();
    }

    /** The WebView commits the page it was asked for and reports its start, title and progress. */
    public void pageStarts(String url, String title) {
        WebView webView = webView();
        shadowOf(webView).pushEntryToHistory(url);
        client().onPageStarted(webView, url, null);
        client().doUpdateVisitedHistory(webView, url, false);
        chrome().onReceivedTitle(webView, title);
        chrome().onProgressChanged(webView, 50);
    }

    public void pageFinishes(String url) {
        chrome().onProgressChanged(webView(), 100);
        client().onPageFinished(webView(), url);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public void click(int id) {
        frame().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public String searchBoxText() {
        return ((TextView) frame().findViewById(R.id.SearchTextInput)).getText().toString();
    }

    /** Clicks the shown item labelled with the text: the label or the first parent that takes clicks. */
    public static void clickText(View root, String text) {
        View view = MainActivityTest.findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
