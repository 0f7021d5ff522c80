package com.baidu.searchbox.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.login.loginshare.LoginShareManager;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The login state of the user. The web login page leaves the BDUSS cookie (LoginCookies); the
 * user's name and id come from the user-info server (userInfoUrl, reply JSON
 * {"username":..,"uid":..}). Callbacks hear (wasLoggedIn, isLoggedIn) on every change.
 */
public final class LoginManager {

    static final boolean DEBUG = SearchBox.DEBUG;
    static final String TAG = "LoginManager";

    public static String userInfoUrl = "http://m.portal.example/searchbox?action=userx&type=uinfo";
    public static String loginUrl = "http://m.account.portal.example/login";
    public static String registerUrl = "http://m.account.portal.example/reg";

    private static LoginManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LoginStateCallback> callbacks = new ArrayList<LoginStateCallback>();
    private boolean loggedIn;

    private LoginManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        this.loggedIn = !TextUtils.isEmpty(getLoginCookie());
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    // ---- listeners ----

    public void addLoginStateCallback(LoginStateCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeLoginStateCallback(LoginStateCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void addListener(LoginStateCallback callback) {
        addLoginStateCallback(callback);
    }

    public void removeListener(LoginStateCallback callback) {
        removeLoginStateCallback(callback);
    }

    public void addLoginStatusChangedListener(LoginStateCallback callback) {
        addLoginStateCallback(callback);
    }

    public void removeLoginStatusChangedListener(LoginStateCallback callback) {
        removeLoginStateCallback(callback);
    }

    private void notifyChanged(final boolean was, final boolean now) {
        final List<LoginStateCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<LoginStateCallback>(callbacks);
        }
        for (LoginStateCallback callback : copy) {
            callback.onLoginStateChanged(was, now);
        }
    }

    // ---- state ----

    public boolean isLogin() {
        return loggedIn;
    }

    public String getLoginCookie() {
        return LoginCookies.getInstance().getLoginInfo().bduss;
    }

    /**
     * Reads the login cookie again; a change is told to the sign-in share and the callbacks.
     */
    public void syncLoginState() {
        boolean was = loggedIn;
        loggedIn = !TextUtils.isEmpty(getLoginCookie());
        if (was == loggedIn) {
            return;
        }
        if (loggedIn) {
            LoginShareManager.getInstance().pushValidToken(context);
        } else {
            prefs.edit().clear().commit();
            LoginShareManager.getInstance().invalidateLastToken();
        }
        notifyChanged(was, loggedIn);
    }

    public void checkLogin() {
        syncLoginState();
    }

    public void refreshLoginState(Runnable done) {
        refreshLogin(done, false);
    }

    /**
     * Syncs the state and, when logged in and the name is missing or force, fetches the user info.
     */
    public void refreshLogin(Runnable done, boolean force) {
        syncLoginState();
        if (loggedIn && (force || TextUtils.isEmpty(getUserName()))) {
            requestUserInfo(done);
        } else if (done != null) {
            handler.post(done);
        }
    }

    public void logout(Runnable done) {
        LoginCookies.getInstance().clearLoginInfo();
        syncLoginState();
        if (done != null) {
            handler.post(done);
        }
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    // ---- user info ----

    public String getUserName() {
        return prefs.getString("username", null);
    }

    public String getDisplayName() {
        return getUserName();
    }

    public String getUserId() {
        return prefs.getString("uid", null);
    }

    public String getPassId() {
        return getUserId();
    }

    public void fetchDisplayName(Runnable done) {
        requestUserInfo(done);
    }

    /**
     * Fetches the user's name and id on a worker thread, then runs done on the main thread.
     */
    public void requestUserInfo(final Runnable done) {
        IoUtils.newThread(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
                if (done != null) {
                    handler.post(done);
                }
            }
        }, "requestUserInfo").start();
    }

    private void fetchUserInfo() {
        String bduss = getLoginCookie();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        SearchHttpClient client = IoUtils.createHttpClient(context);
        try {
            HttpGet get = new HttpGet(ActiveManager.getInstance(context).processUrl(userInfoUrl));
            get.setHeader("Cookie", "BDUSS=" + bduss);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() != 200) {
                return;
            }
            JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            prefs.edit().putString("username", json.optString("username", null))
                    .putString("uid", json.optString("uid", null)).commit();
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "requestUserInfo failed", e);
            }
        } finally {
            client.close();
        }
    }
}
