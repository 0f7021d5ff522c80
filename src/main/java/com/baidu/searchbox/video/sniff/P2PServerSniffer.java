/*
 * Asks a remote sniff service, on a background thread, for the playable addresses behind a page
 * URL and reports the outcome as one SnifferEvent. Running the task with a URI calls
 * doInBackground, which hands the first argument to sniff. sniff reads the app version, builds the
 * request URL and does an HTTP GET. It parses the JSON body with parseResponse and keeps only the
 * entries that pass the BdhdUrlUtils checks. Its finally block sends the callback a result code of
 * 0 for success, 1 for failure, 2 for an empty answer or 3 for a connect time out.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.video.BdhdUrlUtils;
import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.sniff.SniffManager.SNIFF_TYPE;
import com.baidu.searchbox.video.sniff.VideoSnifferCallBack.PlayUrlItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SHOULD NOT get return value in main thread, which would make
 * ANR.
 */
class P2PServerSniffer extends AsyncTask<String, Void, Void> {
    
    /**
     * These defaults stay in the request when the package lookup in loadAppVersion fails.
     */
    private String appVersionName = "1.0.0.0";
    private int appVersionCode = -1;
    private Context context;
    private VideoSnifferCallBack callback;

    public P2PServerSniffer(final Context context, final VideoSnifferCallBack callback) {
        this.context = context;
        this.callback = callback;
    }
    
    /**
     * Overwrites both version fields from the app's own PackageInfo. The name is URL-encoded so it
     * can sit in a query string, e.g. a space becomes a plus sign. A null versionName is kept and
     * later formats as the text null.
     */
    private void loadAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;

            if (appVersionName != null) {
                appVersionName = URLEncoder.encode(appVersionName, "UTF-8");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    private void sniff(final String uri) {
        loadAppVersion(context);
        // A configured format must take a string, an integer and a string in that order, because
        // String.format runs before the try block and a mismatch would throw without reaching the
        // callback.
        String format = VideoConfig.getInstance(context).getP2pSniffAddr();
        if (format == null) {
            format = "http://vsniffer.p2sp.example/vsniffer?from=6&version=%s&pccode=%d&url=%s";
        }
        String url = String.format(format,
                appVersionName, appVersionCode, Uri.encode(uri));
        SearchHttpClient client = null;
        HttpResponse response = null;
        // Starts as 1, so a reply whose status is not 200 is reported as a failure.
        int result = 1;
        String srcId = null;
        ArrayList<PlayUrlItem> playUrls = null;
        try {
            HttpGet get = new HttpGet(url);
            client = new SearchHttpClient(context);
            response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                SniffResponse sniffRsp = parseResponse(body);
                playUrls = new ArrayList<PlayUrlItem>();
                // An entry is kept only if its sourceId passes isBdhdUrl and gives a non-empty
                // third segment, which becomes the item's fileSize. A body that is not a JSON
                // object leaves sniffRsp.playUrls null, so this loop throws and the generic catch
                // reports 1.
                for (SniffedUrl item : sniffRsp.playUrls) {
                    if (BdhdUrlUtils.isBdhdUrl(item.sourceId)) {
                        String fileSize = BdhdUrlUtils.getThirdSegment(item.sourceId);
                        if (fileSize != null && !TextUtils.isEmpty(fileSize)) {
                            PlayUrlItem puItem = new PlayUrlItem(item.sourceId, item.playUrl, fileSize);
                            playUrls.add(puItem);
                        }
                    }
                }
                srcId = sniffRsp.sourceId;
                if (!BdhdUrlUtils.isBdhdUrl(srcId)) {
                    srcId = null;
                }
                // An empty list is sent as null, so the check below can test both values against
                // null.
                if (playUrls.isEmpty()) {
                    playUrls = null;
                }
                if (srcId == null && playUrls == null) {
                    result = 2;
                    Logger.debug("P2PServerSniffer", "p2p sniffer FAIL_EMPTY");
                } else {
                    result = 0;
                    Logger.debug("P2PServerSniffer", "p2p sniffer success");
                }
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is an IOException, so it is caught first to report a time
            // out as 3 rather than the general failure 1.
            Logger.debug("P2PServerSniffer", "p2p sniffer time out, e = " + e.getMessage());
            result = 3;
        } catch (ClientProtocolException e) {
            Logger.debug("P2PServerSniffer", "p2p sniffer fail, e = " + e.getMessage());
            result = 1;
        } catch (IOException e) {
            Logger.debug("P2PServerSniffer", "p2p sniffer fail, e = " + e.getMessage());
            result = 1;
        } catch (Exception e) {
            Logger.debug("P2PServerSniffer", "p2p sniffer fail e = " + e.getMessage());
            result = 1;
        } finally {
            // Runs on every path through the try, so the client is closed and the callback hears
            // exactly one event whether the request succeeded, failed or threw.
            if (client != null) {
                client.close();
            }
            if (callback != null) {
                callback.onSnifferEvent(new SnifferEvent(result, SNIFF_TYPE.P2P_SERVER_SNIFF_TYPE,
                        uri, srcId, playUrls));
            }
        }
    }
    
    /**
     * A missing "bdhd" or "ref_url" becomes an empty string, and a play entry that fails to parse
     * is skipped. Other JSON errors are swallowed, so fields parsed before the error stay set and
     * the rest stay null.
     */
    private SniffResponse parseResponse(final String data) {
        SniffResponse rsp = new SniffResponse();
        
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            rsp.sourceId = obj.optString("bdhd");
            rsp.refUrl = obj.optString("ref_url");
            rsp.playUrls = new ArrayList<SniffedUrl>();
            JSONArray array = obj.getJSONArray("play_urls");
            for (int i = 0; i < array.length(); i++) {
                try {
                    SniffedUrl item = new SniffedUrl();
                    JSONObject json = array.getJSONObject(i);
                    item.sourceId = json.getString("bdhd");
                    item.playUrl = json.getString("url");
                    rsp.playUrls.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return rsp;
    }
    
    @Override
    protected Void doInBackground(String... params) {
        // Only the first argument is used, so execute must be given at least one URI.
        sniff(params[0]);
        return null;
    }

}
