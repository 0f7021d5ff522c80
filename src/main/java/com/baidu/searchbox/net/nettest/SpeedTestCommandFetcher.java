/*
 * Fetches a speed test command from a configurable server URL and hands it to a listener.
 * requestCommand adds parameters to the URL, POSTs it asking for gzip, and on HTTP 200 picks a
 * gzip or plain stream from the entity. parseCommand reads that stream as JSON into a
 * SpeedTestCommand, which goes to the listener given to setListener, if any. Request errors are
 * printed, and neither they nor non-200 replies reach the listener.
 */
package com.baidu.searchbox.net.nettest;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.AppConfig;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.net.ServerCommandGrabber;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestCommandFetcher {

    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = SpeedTestCommandFetcher.class.getSimpleName();


    private Context context;
    private SearchHttpClient httpClient;

    /**
     * Optional; when null, a received command is parsed but discarded.
     */
    private SpeedTestCommandListener listener;

    public SpeedTestCommandFetcher(Context context) {
        super();
        this.context = context;
        this.httpClient = IoUtils.createHttpClient(context);
    }

    /**
     * Always returns a command: on malformed JSON it keeps the fields set before the failure, e.g.
     * a test count but a null target list if url_list is missing.
     */
    private SpeedTestCommand parseCommand(final InputStream is) {
        SpeedTestCommand command = new SpeedTestCommand();
        String body = IoUtils.streamToString(is);
        if (DEBUG) {
            Log.d(TAG, "parseCommand, server command: " + body);
        }

        try {
            JSONObject json = new JSONObject(body);
            int testTimes = json.getInt("test_times");
            command.setTestTimes(testTimes);
            JSONArray array = json.getJSONArray("url_list");
            int len = array.length();
            // at most five targets are used
            if (len > 5) {
                len = 5;
            }
            ArrayList targetInfos = new ArrayList();
            // An item missing url, host or ua throws and ends parsing, and earlier targets are
            // lost too because the list is only set after the loop.
            for (int i = 0; i < len; i++) {
                JSONObject item = array.getJSONObject(i);
                TargetInfo info = new TargetInfo();
                info.url = item.getString("url");
                info.host = item.getString("host");
                info.ua = item.getString("ua");
                targetInfos.add(info);
            }
            command.setTargetInfos(targetInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * Returns a gzip stream for gzip-encoded entities, otherwise null.
     */
    private InputStream openEntityStream(final HttpEntity entity) throws IOException {
        InputStream is = null;
        Header encoding = entity.getContentEncoding();
        // Matches anywhere in the lowercased header value, so "x-gzip" also counts.
        if (encoding != null && encoding.getValue().toLowerCase().indexOf("gzip") != -1) {
            is = new GZIPInputStream(entity.getContent());
        }
        return is;
    }

    private String getCommandUrl() {
        return ServerCommandGrabber.getUrl(context, "net_speed_test_command_url", AppConfig.zsTestUrl);
    }

    public void requestCommand() {
        String url = this.getCommandUrl();
        String serverCommandUrl = IoUtils.processUrl(ActiveManager.getInstance(this.context).addParams(url));
        if (DEBUG) {
            Log.d(TAG, "serverCommandUrl: " + serverCommandUrl);
        }

        InputStream in = null;
        try {

            HttpPost request = new HttpPost(serverCommandUrl);
            // Only a request; openEntityStream checks the reply's Content-Encoding, since the body
            // may still arrive uncompressed.
            request.setHeader("Accept-Encoding", "gzip");

            HttpResponse response = this.httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                in = openEntityStream(entity);
                // Null means the entity is not gzip-encoded, so its raw content is read instead.
                if (in == null) {
                    in = entity.getContent();
                }
                SpeedTestCommand command = parseCommand(in);

                // Called synchronously on the thread that called requestCommand.
                if (this.listener != null) {
                    this.listener.onCommandReceived(command);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including non-200 replies, so the client is closed after each
            // call.
            this.httpClient.close();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be set before requestCommand for the command to be delivered; only one listener is
     * kept.
     */
    public void setListener(final SpeedTestCommandListener listener) {
        this.listener = listener;
    }

}
