package com.baidu.browser.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.baidu.browser.core.ui.BdPopMenuGroup;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.LoginActivity;
import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.bookmark.CombinedBookmarkHistoryActivity;
import com.baidu.searchbox.bookmark.WebsiteInfo;
import com.baidu.searchbox.database.FunctionCodeControl;
import com.baidu.searchbox.database.TripleStringBean;
import com.baidu.searchbox.login.LoginCookies;
import com.baidu.searchbox.login.LoginInfo;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.ui.ScreenshotDialog;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BdFrameViewMenuTest {

    private LocalServer server;
    private BrowserScreen screen;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        screen = new BrowserScreen();
        url = server.url() + "/page.html";
        screen.type(url);
        screen.pageStarts(url, "Page");
    }

    @After
    public void tearDown() {
        screen.destroy();
        server.stop();
    }

    private View openHomeMenu() {
        screen.click(R.id.browser_bottom_menu);
        PopupWindow popup = shadowOf(screen.activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private Intent nextStarted() {
        return shadowOf(screen.activity).getNextStartedActivity();
    }

    @Test
    public void homeMenuStopsTheLoadThenRefreshesThePage() {
        View menu = openHomeMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.refresh_menu_item).getVisibility());
        BrowserScreen.clickText(menu, "停止");
        assertFalse(shadowOf(screen.activity.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(screen.browser().isLoading());

        menu = openHomeMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.stop_menu_item).getVisibility());
        BrowserScreen.clickText(menu, "刷新");
        assertEquals(1, shadowOf(screen.webView()).getReloadInvocations());
    }

    @Test
    public void homeMenuLogsInAndOut() {
        BrowserScreen.clickText(openHomeMenu(), "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the login page signs the user in
        LoginInfo info = new LoginInfo();
        info.bduss = "bduss-of-the-test";
        LoginCookies.getInstance().saveLoginInfo(info);
        LoginManager.getInstance(screen.activity).syncLoginState();

        BrowserScreen.clickText(openHomeMenu(), "退出登录");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the sign-in cookie is replaced by the expiring one (Robolectric's cookie store keeps it)
        assertTrue(CookieManager.getInstance().getCookie("http://m.portal.example").contains("BDUSS=deleted"));
        CookieManager.getInstance().removeAllCookies(null);
        LoginManager.getInstance(screen.activity).syncLoginState();
    }

    @Test
    public void homeMenuOpensSettingsAndTheScreenshotCardThenExits() {
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = shadowOf(screen.activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        BrowserScreen.clickText(popup.getContentView(), "设置");
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        BrowserScreen.clickText(openHomeMenu(), "截屏");
        ScreenshotDialog card = (ScreenshotDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        BrowserScreen.clickText(openHomeMenu(), "退出");
        assertTrue(screen.activity.isFinishing());
    }

    private void longPress(int type, String extra) {
        shadowOf(screen.webView()).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // the WebView hands a long press to its long-click listener
        assertTrue(shadowOf(screen.webView()).getOnLongClickListener().onLongClick(screen.webView()));
        assertTrue(BdPopMenuGroup.getInstance().isMenuShowing());
    }

    @Test
    public void linkMenuOpensCopiesAndBookmarks() {
        String link = server.url() + "/link.html";
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        screen.pressBack();
        assertFalse(BdPopMenuGroup.getInstance().isMenuShowing());
        assertFalse(screen.window().isHome());

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        BrowserScreen.clickText(screen.frame(), "复制链接");
        assertFalse(BdPopMenuGroup.getInstance().isMenuShowing());
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.activity.getString(R.string.text_selection_ok_tip), ShadowToast.getTextOfLatestToast());

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        BrowserScreen.clickText(screen.frame(), "添加书签");
        Intent bookmark = nextStarted();
        assertEquals(CombinedBookmarkHistoryActivity.class.getName(), bookmark.getComponent().getClassName());
        WebsiteInfo info = (WebsiteInfo) bookmark.getSerializableExtra("website_info");
        assertEquals("Page", info.title);
        assertEquals(url, info.getUrl());

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        BrowserScreen.clickText(screen.frame(), "打开");
        assertEquals(link, shadowOf(screen.webView()).getLastLoadedUrl());
    }

    @Test
    public void linkOpensInANewWindowThatBackCloses() {
        BdWindow page = screen.window();
        String link = server.url() + "/link.html";
        longPress(WebView.HitTestResult.ANCHOR_TYPE, link);
        BrowserScreen.clickText(screen.frame(), "新窗口打开");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(2, screen.frame().getWindows().size());
        assertSame(page, screen.window().getParentWindow());
        assertEquals(link, shadowOf(screen.webView()).getLastLoadedUrl());

        screen.click(R.id.browser_back);
        assertSame(page, screen.window());
        assertEquals(1, screen.frame().getWindows().size());
    }

    @Test
    public void textMenuSharesThePageAndImageMenuSavesAndViewsTheImage() {
        screen.pageFinishes(url);
        longPress(WebView.HitTestResult.UNKNOWN_TYPE, null);
        BrowserScreen.clickText(screen.frame(), "分享");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Page " + url, share.getStringExtra(Intent.EXTRA_TEXT));

        String image = server.url() + "/picture.png";
        longPress(WebView.HitTestResult.IMAGE_TYPE, image);
        BrowserScreen.clickText(screen.frame(), "保存图片");
        assertEquals(screen.activity.getString(R.string.download_pending), ShadowToast.getTextOfLatestToast());

        longPress(WebView.HitTestResult.IMAGE_TYPE, image);
        BrowserScreen.clickText(screen.frame(), "查看图片");
        assertEquals(image, shadowOf(screen.webView()).getLastLoadedUrl());
    }

    private static TripleStringBean code(String name, String code) {
        TripleStringBean bean = new TripleStringBean();
        bean.setFirst(code);
        bean.setSecond(name);
        return bean;
    }

    @Test
    public void imageOnAPageTheServerMarksRunsTheServedGalleryScript() {
        ArrayList codes = new ArrayList();
        codes.add(code("tiebareg", "/tieba/"));
        codes.add(code("piccapturecode", "var gallery=1;"));
        FunctionCodeControl.getInstance(screen.activity).saveFunctionCodes(codes);
        String page = server.url() + "/tieba/p.html";
        screen.type(page);
        screen.pageStarts(page, "Tieba");
        screen.pageFinishes(page);
        assertEquals("var gallery=1;getImageList('showtoast://tiebagallery');",
                shadowOf(screen.webView()).getLastEvaluatedJavascript());

        longPress(WebView.HitTestResult.IMAGE_TYPE, server.url() + "/it's.png");
        BrowserScreen.clickText(screen.frame(), "查看图片");
        assertEquals("var gallery=1;getImageList('" + server.url() + "/it\\u0027s.png');",
                shadowOf(screen.webView()).getLastEvaluatedJavascript());
        assertEquals(page, shadowOf(screen.webView()).getLastLoadedUrl());

        codes.clear();
        codes.add(code("tiebareg", ""));
        FunctionCodeControl.getInstance(screen.activity).saveFunctionCodes(codes);
    }
}
