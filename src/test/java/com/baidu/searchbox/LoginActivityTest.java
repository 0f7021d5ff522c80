package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.loginshare.LoginShareAssistant;
import com.baidu.loginshare.LoginShareEvent;
import com.baidu.loginshare.Token;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox.ui.SettingsItem;
import com.baidu.searchbox_zte.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        server.reply("auto=true", SettingsActivityTest.NO_UPDATE);
        // The manager is a process-wide singleton; each test starts signed out in a new app.
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        server.stop();
    }

    <T extends android.app.Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent()).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** What the login page does when the user signs in on it: the site sets its BDUSS cookie. */
    static void signInOnPage(LoginActivity login, String bduss) {
        CookieManager.getInstance().setCookie("http://m.portal.example", "BDUSS=" + bduss + ";domain=.portal.example;path=/");
        WebView webView = login.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @Test
    public void webLoginFetchesUserInfo() throws Exception {
        server.reply("action=userx", "{\"username\":\"alice\",\"uid\":\"42\"}");
        final LoginActivity login = start(LoginActivity.class);
        assertEquals(LoginManager.loginUrl, shadowOf(login.webView).getLastLoadedUrl());
        assertFalse(LoginManager.getInstance(login).isLogin());

        signInOnPage(login, "tok1");
        SettingsActivityTest.waitFor(new Runnable() {
            public void run() {
                assertTrue(login.isFinishing());
            }
        });
        assertEquals(login.getString(R.string.toast_login_success, "alice"), ShadowToast.getTextOfLatestToast());
        LoginManager manager = LoginManager.getInstance(login);
        assertTrue(manager.isLogin());
        assertEquals("42", manager.getUserId());
        assertTrue(server.requests.toString().contains("action=userx"));
        // The sign-in is shared with the other apps.
        assertEquals(LoginShareEvent.VALID, LoginShareAssistant.getInstance().getLastToken().mEvent);
        assertEquals("tok1", LoginShareAssistant.getInstance().getLastToken().mBduss);
    }

    @Test
    public void signInCookieIsReadWhole() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        signInOnPage(login, "dG9rNA==");
        SettingsActivityTest.waitFor(new Runnable() {
            public void run() {
                assertTrue(login.isFinishing());
            }
        });
        assertEquals("dG9rNA==", LoginManager.getInstance(login).getLoginCookie());
        assertEquals("dG9rNA==", LoginShareAssistant.getInstance().getLastToken().mBduss);
    }

    @Test
    public void userInfoFailureStillLogsIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        signInOnPage(login, "tok2");
        SettingsActivityTest.waitFor(new Runnable() {
            public void run() {
                assertTrue(login.isFinishing());
            }
        });
        assertEquals(login.getString(R.string.default_toast_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginManager.getInstance(login).isLogin());
        assertNull(LoginManager.getInstance(login).getUserName());
    }

    @Test
    public void pageWithoutSignInKeepsLoginOpenAndOffersRegister() {
        LoginActivity login = start(LoginActivity.class);
        WebView webView = login.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        ShadowLooper.idleMainLooper();
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance(login).isLogin());

        login.registerButton.performClick();
        assertEquals(LoginManager.registerUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals(login.getString(R.string.title_register), login.titleView.getText().toString());
    }

    @Test
    public void loadErrorOffersRetry() {
        LoginActivity login = start(LoginActivity.class);
        WebView webView = login.webView;
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", LoginManager.loginUrl);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(login.loaded);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", LoginManager.loginUrl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutFromSettings() throws Exception {
        server.reply("action=userx", "{\"username\":\"bob\",\"uid\":\"7\"}");
        CookieManager.getInstance().setCookie("http://m.portal.example", "BDUSS=tok3;domain=.portal.example;path=/");
        final SettingsActivity settings = start(SettingsActivity.class);
        final SettingsItem row = settings.loginItem;
        SettingsActivityTest.waitFor(new Runnable() {
            public void run() {
                assertEquals("bob", row.summary);
            }
        });
        assertEquals(R.string.title_logout, row.titleRes);

        ((ListView) settings.findViewById(R.id.list_settings)).performItemClick(null, 7, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("bob\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The app deletes the sign-in cookie (max-age=0); the host's cookie store keeps the
        // "deleted" value, as it ignores max-age.
        assertEquals("BDUSS=deleted", CookieManager.getInstance().getCookie("http://m.portal.example"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void signInSharedByAnotherApp() {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        Token token = new Token();
        token.mEvent = LoginShareEvent.VALID;
        token.mUsername = "dave";
        token.mBduss = "shared1";
        token.mPtoken = "p1";
        LoginShareAssistant.getInstance().share(token);
        manager.syncLoginState();
        assertTrue(manager.isLogin());
        assertEquals("shared1", manager.getLoginCookie());

        // A share without a BDUSS is dropped.
        Token empty = new Token();
        empty.mEvent = LoginShareEvent.INVALID;
        LoginShareAssistant.getInstance().share(empty);
        assertEquals("shared1", manager.getLoginCookie());
    }
}
