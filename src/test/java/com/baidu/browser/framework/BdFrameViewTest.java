package com.baidu.browser.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.ViewRegistry;
import com.baidu.searchbox.database.VisitedSiteControl;
import com.baidu.searchbox.ui.FakeProgressBar;
import com.baidu.searchbox_zte.R;

import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BdFrameViewTest {

    private LocalServer server;
    private BrowserScreen screen;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        screen = new BrowserScreen();
    }

    @After
    public void tearDown() {
        screen.destroy();
        server.stop();
    }

    private FakeProgressBar progressBar() {
        BdFrameView frame = screen.frame();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof FakeProgressBar) {
                return (FakeProgressBar) frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void searchOpensInBrowserWithProgressTitleAndVisitRecorded() throws Exception {
        screen.search("hello");

        BdWindow window = screen.window();
        String url = shadowOf(screen.webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/s?") && url.contains("word=hello"));
        assertFalse(window.isHome());
        assertTrue(screen.frame().isShown());
        assertTrue(screen.frame().getSearchBoxLayout().isShown());
        assertEquals("hello", screen.searchBoxText());

        screen.pageStarts(url, "Hello - results");
        assertEquals(View.VISIBLE, progressBar().getVisibility());
        assertTrue(screen.browser().isLoading());
        assertEquals("Hello - results", window.getTitle());

        screen.pageFinishes(url);
        assertEquals(View.GONE, progressBar().getVisibility());
        assertFalse(screen.browser().isLoading());
        List visited = null;
        for (int i = 0; i < 50 && visited == null; i++) {
            Thread.sleep(20);
            visited = VisitedSiteControl.getInstance(screen.activity).getRecentUrls(0);
        }
        assertNotNull(visited);
        assertTrue(visited.contains(url));
    }

    @Test
    public void toolbarGoesBackForwardAndHome() {
        String first = server.url() + "/first.html";
        String second = server.url() + "/second.html";
        screen.type(first);
        assertEquals(first, shadowOf(screen.webView()).getLastLoadedUrl());
        screen.pageStarts(first, "First");
        screen.pageFinishes(first);
        // a link on the page: the WebView loads it itself
        assertFalse(screen.client().shouldOverrideUrlLoading(screen.webView(), second));
        screen.pageStarts(second, "Second");
        screen.pageFinishes(second);

        assertTrue(screen.frame().findViewById(R.id.browser_back).isEnabled());
        assertFalse(screen.frame().findViewById(R.id.browser_forward).isEnabled());
        screen.click(R.id.browser_back);
        assertEquals(first, screen.webView().getUrl());
        assertTrue(screen.frame().findViewById(R.id.browser_forward).isEnabled());
        screen.click(R.id.browser_forward);
        assertEquals(second, screen.webView().getUrl());

        assertTrue(screen.frame().findViewById(R.id.browser_home).isEnabled());
        screen.click(R.id.browser_home);
        assertTrue(screen.window().isHome());
        assertTrue(ViewRegistry.getHomeView(screen.activity).isShown());
        assertFalse(screen.frame().findViewById(R.id.browser_home).isEnabled());
    }

    @Test
    public void backFromTheFirstPageComesHomeThenAsksBeforeExit() {
        String url = server.url() + "/page.html";
        screen.type(url);
        screen.pageStarts(url, "Page");
        screen.pageFinishes(url);
        assertTrue(screen.frame().findViewById(R.id.browser_back).isEnabled());

        screen.pressBack();
        assertEquals(BrowserScreen.HOME, screen.webView().getUrl());
        screen.client().onPageStarted(screen.webView(), BrowserScreen.HOME, null);
        assertTrue(screen.window().isHome());
        assertTrue(ViewRegistry.getHomeView(screen.activity).isShown());
        assertFalse(screen.activity.isFinishing());

        screen.pressBack();
        assertEquals(screen.activity.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinksOfTheAppsSchemesSearchDialOrOpenTheWebUrl() throws Exception {
        String url = server.url() + "/page.html";
        screen.type(url);
        screen.pageStarts(url, "Page");
        screen.pageFinishes(url);

        assertTrue(screen.client().shouldOverrideUrlLoading(screen.webView(), "search://%E5%A4%A9%E6%B0%94"));
        ShadowLooper.idleMainLooper();
        String search = shadowOf(screen.webView()).getLastLoadedUrl();
        assertTrue(search, search.startsWith(server.url() + "/s?") && search.contains("word=%E5%A4%A9%E6%B0%94"));
        assertEquals("天气", screen.searchBoxText());

        assertTrue(screen.client().shouldOverrideUrlLoading(screen.webView(), "tel:10086"));
        Intent dial = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        String web = server.url() + "/web.html";
        assertTrue(screen.client().shouldOverrideUrlLoading(screen.webView(), "bds://openurl?weburl="
                + URLEncoder.encode(web, "UTF-8") + "&nativeurl=" + URLEncoder.encode("intent:#Intent;package=no.such.app;end", "UTF-8")));
        assertEquals(web, shadowOf(screen.webView()).getLastLoadedUrl());
    }

    @Test
    public void refreshButtonReloadsThePage() {
        String url = server.url() + "/page.html";
        screen.type(url);
        screen.pageStarts(url, "Page");
        screen.pageFinishes(url);

        screen.click(R.id.browser_refresh);
        assertEquals(1, shadowOf(screen.webView()).getReloadInvocations());
        assertTrue(screen.browser().isLoading());
    }

    @Test
    public void searchBoxShowsStopWhileAPageLoadsAndStopStopsIt() {
        String url = server.url() + "/page.html";
        View refresh = screen.frame().findViewById(R.id.browser_refresh);
        View stop = screen.frame().findViewById(R.id.browser_cancel);
        screen.type(url);
        screen.pageStarts(url, "Page");
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());

        screen.click(R.id.browser_cancel);
        assertFalse(screen.browser().isLoading());
        screen.pageFinishes(url);
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
