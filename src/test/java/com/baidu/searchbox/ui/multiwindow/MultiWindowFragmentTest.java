package com.baidu.searchbox.ui.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.browser.framework.BdWindow;
import com.baidu.browser.framework.BrowserScreen;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox_zte.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowFragmentTest {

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

    private MultiWindowFragment openSwitcher() {
        screen.click(R.id.browser_multiwindows);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (MultiWindowFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("MultiWindow");
    }

    private TabSwitcher switcher() {
        return (TabSwitcher) screen.activity.findViewById(R.id.multiwindow_tabswitcher);
    }

    private String text(int id) {
        return ((TextView) screen.activity.findViewById(id)).getText().toString();
    }

    private void settle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void newWindowThenSwitchBackAndCloseIt() {
        String url = server.url() + "/one.html";
        screen.type(url);
        screen.pageStarts(url, "One");
        screen.pageFinishes(url);
        BdWindow first = screen.window();

        assertNotNull(openSwitcher());
        assertEquals(1, switcher().tabs.size());
        assertEquals("One", text(R.id.multiwindow_maintitle));
        assertEquals(url, text(R.id.multiwindow_subtitle));

        screen.activity.findViewById(R.id.multiwindow_bottombar_add).performClick();
        settle();
        assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag("MultiWindow"));
        assertEquals(2, screen.frame().getWindows().size());
        assertTrue(screen.window().isHome());
        assertTrue(screen.frame().isShown());

        openSwitcher();
        assertEquals(2, switcher().tabs.size());
        assertEquals(1, switcher().getCurrentIndex());
        WindowTab tab = (WindowTab) switcher().tabs.get(0);
        tab.performClick();
        settle();
        assertEquals("One", text(R.id.multiwindow_maintitle));
        tab.performClick();
        settle();
        assertSame(first, screen.window());
        assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag("MultiWindow"));

        openSwitcher();
        WindowTab other = (WindowTab) switcher().tabs.get(1);
        BrowserScreen.clickText(other, "\u00d7");
        settle();
        assertEquals(1, screen.frame().getWindows().size());
        assertSame(first, screen.window());
        assertEquals(1, switcher().tabs.size());
    }

    private void addWindow() {
        openSwitcher();
        screen.activity.findViewById(R.id.multiwindow_bottombar_add).performClick();
        settle();
    }

    @Test
    public void atMostEightWindowsThenAPopupReusesABlankOne() {
        for (int i = 1; i < 8; i++) {
            addWindow();
        }
        assertEquals(8, screen.frame().getWindows().size());
        openSwitcher();
        assertEquals(8, switcher().tabs.size());
        assertFalse(screen.activity.findViewById(R.id.multiwindow_bottombar_add).isEnabled());
        screen.pressBack();
        settle();
        assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag("MultiWindow"));

        String url = server.url() + "/opener.html";
        screen.type(url);
        BdWindow opener = screen.window();
        assertTrue(popup());
        assertEquals(8, screen.frame().getWindows().size());
        assertSame(opener, screen.window().getParentWindow());
    }

    /** The page opens a window on a click (window.open): the WebView asks its chrome client. */
    private boolean popup() {
        WebView webView = screen.webView();
        Message message = new Handler(Looper.getMainLooper()).obtainMessage();
        message.obj = webView.new WebViewTransport();
        boolean handled = screen.chrome().onCreateWindow(webView, false, true, message);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    @Test
    public void pagePopupOpensAChildWindowThatBackCloses() {
        String url = server.url() + "/opener.html";
        screen.type(url);
        screen.pageStarts(url, "Opener");
        BdWindow opener = screen.window();

        assertTrue(popup());
        BdWindow child = screen.window();
        assertEquals(2, screen.frame().getWindows().size());
        assertSame(opener, child.getParentWindow());
        assertTrue(screen.frame().findViewById(R.id.browser_back).isEnabled());

        screen.pressBack();
        settle();
        assertSame(opener, screen.window());
        assertEquals(1, screen.frame().getWindows().size());
    }
}
