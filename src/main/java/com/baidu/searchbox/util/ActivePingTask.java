/*
 * Sends one activation request over HTTP and records success in the manager's shared preferences.
 * run() builds the URL from the manager's base address plus the device uuid and udata, lets the
 * manager rewrite it, then posts the manager's form body. The reply is read in one of two formats
 * chosen by the manager's version field. Only a 200 response can mark the app active; network
 * errors are logged in debug builds only and leave the stored state unchanged.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.net.SearchHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * The class is for ping task when active and report
 */
class ActivePingTask implements Runnable {

    final ActiveManager activation;
    final Context context;

    ActivePingTask(ActiveManager activation, Context context) {
        this.activation = activation;
        this.context = context;
    }

    public void run() {
        // Runs at background priority because the thread blocks on network I/O for the whole
        // request.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        SearchHttpClient client = new SearchHttpClient(context);
        try {
            String path = ActiveManager.activeUrl + "&uuid=" + IoUtils.getUuid(context);
            String udata = IoUtils.getUdata(context, context.getPackageName());
            path += "&udata=" + udata;
            // processUrl receives the fully assembled URL, so any rewriting it does already sees
            // the uuid and udata parameters.
            path = activation.processUrl(path);
            if (ActiveManager.DEBUG) {
                Log.d(ActiveManager.TAG, "active url: QALog-" + path.toString());
            }
            HttpPost activeMethod = new HttpPost(path);
            // The body comes from the manager and is labelled form-urlencoded by the header set
            // next.
            activeMethod.setEntity(activation.createPostEntity());
            activeMethod.setHeader("Content-type", "application/x-www-form-urlencoded");
            HttpResponse response = client.execute(activeMethod);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                HttpEntity entity = response.getEntity();
                // Version "0.8" replies are plain text: after trimming, only the exact reply "ok"
                // sets the active flag, while any other text or an empty body leaves it unset.
                if (TextUtils.equals(activation.version, "0.8")) {
                    String data = EntityUtils.toString(entity);
                    if (!TextUtils.isEmpty(data)) {
                        data = data.trim();
                    }

                    if (TextUtils.equals(data, "ok")) {
                        SharedPreferences.Editor editor = activation.preferences.edit();
                        editor.putBoolean("active", true);
                        editor.commit();
                    }
                } else {

                    // Other versions reply with a time value; any reply other than "0" counts as
                    // success and is saved together with the local success time in milliseconds.
                    InputStream is = entity.getContent();
                    String time = StreamUtils.getInstance().readString(is);
                    if (!TextUtils.equals(time, "0")) {
                        SharedPreferences.Editor editor = activation.preferences.edit();
                        editor.putBoolean("active", true);
                        editor.putString("time", time);
                        editor.putLong("active_succ_time", System.currentTimeMillis());
                        editor.commit();
                    }
                    if (is != null) {
                        is.close();
                    }
                }
            } else {
                Log.d(ActiveManager.TAG, "active failed  " + (response.getStatusLine()));
            }
        } catch (ClientProtocolException e) {
            if (ActiveManager.DEBUG) {
                Log.d(ActiveManager.TAG, "active failed, maybe net error.");
            }
        } catch (IOException e) {
            if (ActiveManager.DEBUG) {
                Log.d(ActiveManager.TAG, "active failed, maybe net error.");
            }
        } finally {
            // Runs on every exit path, including non-200 responses and exceptions.
            client.close();
        }
    }
}
