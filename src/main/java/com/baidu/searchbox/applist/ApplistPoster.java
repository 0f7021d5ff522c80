package com.baidu.searchbox.applist;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.ActiveManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the changes of the installed apps to the server (form field "data": JSON with "add" and
 * "update" lists of {packagename, versioncode, signmd5} and a "del" list of package names).
 */
public final class ApplistPoster {

    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "ApplistPoster";

    private static String serverUrl = "http://m.portal.example/searchbox?action=needsmeet";

    private ApplistPoster() {
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    private static JSONArray toJson(Context context, AppItemList apps) throws JSONException {
        JSONArray array = new JSONArray();
        for (AppItem app : apps) {
            JSONObject o = new JSONObject();
            o.put("packagename", app.getPackageName());
            o.put("versioncode", app.getVersionCode());
            o.put("signmd5", app.getSignMd5(context));
            array.put(o);
        }
        return array;
    }

    /**
     * Returns true when the server accepted the changes (HTTP 200).
     */
    public static boolean post(Context context, AppItemList added, AppItemList updated, AppItemList removed) {
        HttpURLConnection conn = null;
        try {
            JSONObject data = new JSONObject();
            data.put("add", toJson(context, added));
            data.put("update", toJson(context, updated));
            JSONArray del = new JSONArray();
            for (AppItem app : removed) {
                del.put(app.getPackageName());
            }
            data.put("del", del);
            byte[] body = ("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8");

            String url = ActiveManager.getInstance(context).processUrl(serverUrl);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            return code == HttpURLConnection.HTTP_OK;
        } catch (JSONException e) {
            return false;
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, "post failed", e);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
