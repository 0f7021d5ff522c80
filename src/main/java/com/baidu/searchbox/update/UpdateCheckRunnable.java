/*
 * Performs one update check on a background thread. run waits briefly and lowers its priority,
 * then builds either an automatic or a user-initiated query URL, passes it through
 * ActiveManager.processUrl and sends it with requestUrl. A 200 response is parsed by
 * UpdateInfoParser, and parseResponse hands the result to the UpdateInfoSetter before routing it
 * to the force-update dialog or the UpdateListener. The setters must be called before the thread
 * starts, and the setter callback must be non-null whenever a response parses.
 */
package com.baidu.searchbox.update;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.net.NetConnectManager;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class UpdateCheckRunnable implements Runnable {
    private static final boolean DEBUG = SearchBox.DEBUG;
    public static String UPDATE_URL_BASE = "http://update.example/check?action=update&auto=";
    private UpdateListener listener = null;
    private boolean autoUpdate = false;
    private Context context = null;
    private int versionCode = 0;
    private String versionName = null;
    private int ignoreVersion = 0;
    private UpdateInfoSetter updateInfoCallback = null;

    public UpdateCheckRunnable(boolean autoUpdate, Context context) {
        this.autoUpdate = autoUpdate;
        this.context = context;
    }

    private void requestUrl(String url) {
        // Without a network connection the listener only gets onFinish, and no request is made.
        if (!NetConnectManager.isNetworkConnected(this.context)) {
            if (this.listener != null) {
                this.listener.onFinish();
                return;
            }
            return;
        }
        if (DEBUG) {
            Log.d("UpdateCheckRunnable", "update url: " + url);
        }
        SearchHttpClient searchClient = new SearchHttpClient(this.context);
        HttpGet httpGet = new HttpGet(url);
        InputStream in = null;
        try {
            HttpResponse response = searchClient.execute(httpGet);
            if (DEBUG) {
                Log.d("UpdateCheckRunnable", "update response code:" + response.getStatusLine().getStatusCode());
            }
            // Non-200 responses are not parsed, but the listener still gets onFinish from the
            // finally block.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                parseResponse(in);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            searchClient.close();
            // onFinish is called on every path after a request, including after parseResponse has
            // already delivered onUpdateInfo or onStart, and also when execute threw.
            if (this.listener != null) {
                this.listener.onFinish();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    Log.d("UpdateCheckRunnable", "catch IOException.");
                }
            }
        }
    }

    public void doAutoUpdate() {
        // Automatic check: auto=true followed by version, versionname, typeid, ignore carrying
        // ignoreVersion, and time. The string is then rewritten by ActiveManager.processUrl before
        // it is sent.
        String url = UPDATE_URL_BASE + new String(new StringBuffer().append("true").append("&version=").append(this.versionCode).append("&versionname=").append(this.versionName).append("&typeid=").append(OemConfiguration.getInstance(this.context).getTypeid()).append("&ignore=").append(this.ignoreVersion).append("&time=").append(ActiveManager.getInstance(this.context).getTimeParam()));
        String processedUrl = ActiveManager.getInstance(this.context).processUrl(url);
        if (DEBUG && processedUrl != null) {
            Log.d("AutoUpdate", "doAutoUpdate url: " + "QALog-" + processedUrl);
        }
        requestUrl(processedUrl);
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setUpdateInfoCallback(UpdateInfoSetter callback) {
        this.updateInfoCallback = callback;
    }

    public void parseResponse(InputStream in) {
        UpdateInfo updateInfo = UpdateInfoParser.getInstance().parseUpdateInfo(in);
        if (DEBUG) {
            Log.d("UpdateCheckRunnable", "parse update info:" + updateInfo);
        }
        // A null result, from a parse failure or from a response containing an aladdin element, is
        // reported through onStart rather than onUpdateInfo.
        if (updateInfo == null) {
            if (this.listener != null) {
                this.listener.onStart();
            }
        } else {
            // The callback receives every parsed result. A forced update then opens
            // ShowForceUpdateDialogActivity and skips onUpdateInfo, which only non-forced updates
            // get.
            this.updateInfoCallback.setUpdateInfo(updateInfo);
            if (updateInfo.isForceUpgrade()) {
                UpdateManager.getInstance(this.context).showForceUpdateDialog();
            } else if (this.listener != null) {
                this.listener.onUpdateInfo(updateInfo);
            }
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void doPositiveUpdate() {
        // User-initiated check: the same as doAutoUpdate, but with auto=false and no ignore
        // parameter.
        String url = UPDATE_URL_BASE + new String(new StringBuffer().append("false").append("&version=").append(this.versionCode).append("&versionname=").append(this.versionName).append("&typeid=").append(OemConfiguration.getInstance(this.context).getTypeid()).append("&time=").append(ActiveManager.getInstance(this.context).getTimeParam()));
        String processedUrl = ActiveManager.getInstance(this.context).processUrl(url);
        if (DEBUG && processedUrl != null) {
            Log.d("PositiveUpdate", "doPositiveUpdate url: " + "QALog-" + processedUrl);
        }
        requestUrl(processedUrl);
    }

    public void setIgnoreVersion(int ignoreVersion) {
        this.ignoreVersion = ignoreVersion;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                // Waits up to 500 ms on this object's monitor before starting; a notify or an
                // interrupt ends the wait early, and an interrupt is only logged.
                wait(500);
            } catch (InterruptedException e) {
                if (DEBUG) {
                    Log.d("UpdateCheckRunnable", "\u66f4\u65b0\u7ebf\u7a0b\u5f02\u5e38\uff1a" + e.getMessage());
                }
            }
        }
        // Background priority is set on the worker thread itself, after the delay, so the network
        // request competes less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (this.autoUpdate) {
            doAutoUpdate();
        } else {
            doPositiveUpdate();
        }
    }
}
