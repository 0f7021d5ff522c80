package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.searchbox.AppConfig;
import com.baidu.searchbox.SearchBox;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activation of the app with the server (once, remembered in preferences), and the client
 * parameters that every server URL carries (uid = CUID, from = channel).
 */
public final class ActiveManager {

    static final boolean DEBUG = SearchBox.DEBUG;
    static final String TAG = "ActiveManager";

    public static String activeUrl = "http://m.portal.example/searchbox?action=active";

    /** The channel the app was shipped through. */
    private static final String CHANNEL = "1000a";

    /** Hosts the code names outright; their requests go to the configured server instead. */
    private static final String[] VENDOR_HOSTS = {"http://m.baidu.com", "https://openapi.baidu.com", "http://suggestion.example"};

    private static ActiveManager instance;

    /** Protocol version of the activation reply; "0.8" answers "ok", later ones a time. */
    String version = "1.0";

    SharedPreferences preferences;

    private final Context context;

    private ActiveManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("active_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized ActiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends the activation request unless the app is already active. Runs on the caller's
     * (background) thread.
     */
    public void activate(Context context) {
        if (!isActivated()) {
            new ActivePingTask(this, context).run();
        }
    }

    public boolean isActivated() {
        return preferences.getBoolean("active", false);
    }

    /** When the activation succeeded (ms), 0 if unknown. */
    public long getActiveTime() {
        return preferences.getLong("active_succ_time", 0);
    }

    /** The server time the activation returned, "0" before. */
    public String getTimeParam() {
        return preferences.getString("time", "0");
    }

    public String getChannel() {
        return CHANNEL;
    }

    public String getCuid() {
        return CommonParam.getCUID(context);
    }

    public String getDecryptKey() {
        return context.getPackageName();
    }

    /**
     * The form of the activation request: device and app.
     */
    public HttpEntity createPostEntity() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cuid", getCuid()));
        params.add(new BasicNameValuePair("channel", getChannel()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.add(new BasicNameValuePair("version_name", info.versionName));
            params.add(new BasicNameValuePair("version_code", String.valueOf(info.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            // no version data
        }
        params.add(new BasicNameValuePair("model", Build.MODEL));
        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
        try {
            return new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Appends key=value unless the url already carries that key.
     */
    public String addParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            String query = "&" + url.substring(q + 1);
            if (query.contains("&" + key + "=")) {
                return url;
            }
        }
        String sep = q < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + key + "=" + IoUtils.encodeUrlParam(value == null ? "" : value);
    }

    /**
     * Adds the client parameters (uid, from).
     */
    public String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = toServer(url);
        url = addParam(url, "uid", getCuid());
        return addParam(url, "from", getChannel());
    }

    public String processUrl(String url, boolean addParams) {
        return addParams ? processUrl(url) : url;
    }

    public String processUrlWithFlag(String url, boolean addParams) {
        return processUrl(url, addParams);
    }

    public String processLocationUrl(String url) {
        return processUrl(url);
    }

    public String processQueryUrl(String url, boolean addParams) {
        return processUrl(url, addParams);
    }

    public String convertQueryUrl(String url) {
        return url;
    }

    public String addChannelParams(String url, boolean replace) {
        return addParam(url, "from", getChannel());
    }

    public String addSourceParams(String url) {
        return addParam(url, "source", "searchbox");
    }

    public String addCommonParams(String url) {
        return processUrl(url);
    }

    /**
     * The id of the search entry the search came from.
     */
    public String addSourceId(String url, String sourceId) {
        return addParam(url, "cid", sourceId);
    }

    public String addParams(String url) {
        return processUrl(url);
    }

    public String appendExtraParams(String url) {
        return addParam(url, "time", getTimeParam());
    }

    public String fillUrl(String url) {
        return url;
    }

    public String resolveUrl(String url) {
        return processUrl(url);
    }

    public String buildSuggestUrl(String url) {
        return processUrl(url);
    }

    public String wrapUrl(String url) {
        return processUrl(url);
    }

    /**
     * A url of a vendor host the code names outright goes to the configured server
     * (AppConfig.baseUrl) with the same path.
     */
    private String toServer(String url) {
        for (String host : VENDOR_HOSTS) {
            if (url.startsWith(host + "/")) {
                return AppConfig.baseUrl + url.substring(host.length());
            }
        }
        return url;
    }
}
