/*
 * Runs one statistics upload on its own thread by sending the payload string as a single form
 * field named records in a POST to the given URL. On a 200 reply it records the success in
 * StatisticPrefs and stamps the primary and secondary times when each is due. It then passes the
 * reply body to the shared uploader, which parses commands and applies the info commands. Any
 * other status code is dropped without a retry. The finally block always clears the posting flag
 * and closes the client, so a failed post does not leave the flag set.
 */
package com.baidu.searchbox.statistics;

import android.util.Log;

import com.baidu.searchbox.net.SearchHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

class StatisticPoster extends Thread {
    /**
     * Supplies the context for the client and prefs, and parses the reply.
     */
    final StatisticPoster2 uploader;
    private final CharSequence url;
    /**
     * Raw records text, which buildEntity form-encodes.
     */
    private String payload = null;

    public StatisticPoster(StatisticPoster2 uploader , CharSequence url, String payload) {
        this.uploader = uploader;
        this.url = url;
        this.payload = payload;
    }

    /**
     * Builds the body records=<payload> encoded as UTF-8; if that charset is rejected, the stack
     * trace is printed and the method returns null.
     */
    private UrlEncodedFormEntity buildEntity() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("records", payload));

        UrlEncodedFormEntity ent = null;
        try {
            ent = new UrlEncodedFormEntity(params, "utf-8");
            ent.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ent;
    }

    @Override
    public void run() {
        SearchHttpClient client = new SearchHttpClient(uploader.context);
        // The URL is kept as a CharSequence and becomes a String only when the thread runs.
        String url = this.url.toString();
        HttpPost post = new HttpPost(url);

        try {
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            post.addHeader("Accept-Encoding", "gzip");
            post.setEntity(this.buildEntity());
            HttpResponse response = client.execute(post);
            StatusLine status = response.getStatusLine();
            // Only a 200 counts as success; any other code skips the stamps and the reply parsing,
            // so only the finally cleanup runs.
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                StatisticPrefs statPrefs = StatisticPrefs.getInstance(uploader.context);
                statPrefs.onUploadSucceeded();
                // Each timestamp is written only when StatisticPrefs reports it is due, and both
                // use the current wall-clock time.
                if (statPrefs.shouldStampPrimaryTime(uploader.context)) {
                    statPrefs.stampPrimaryTime(uploader.context, System.currentTimeMillis());
                }
                if (statPrefs.shouldStampSecondaryTime(uploader.context)) {
                    statPrefs.stampSecondaryTime(uploader.context, System.currentTimeMillis());
                }

                // process reply
                HttpEntity entity = response.getEntity();
                // The uploader first tries to open the body; if it returns null, the entity's raw
                // content stream is used.
                InputStream is = uploader.openContentStream(entity);
                if (is == null) {
                    is = entity.getContent();
                }
                try {
                    // Commands must be parsed before applyInfoCommands runs; a parse or read
                    // failure is only printed and does not undo the success already recorded.
                    uploader.parseCommands(is);
                    uploader.applyInfoCommands();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e) {
            // Network failures are logged only when DEBUG is on, and nothing is stamped or
            // retried.
            if (StatisticPoster2.DEBUG) {
                Log.w("StatisticPoster", e);
            }
        } catch (IOException e) {
            if (StatisticPoster2.DEBUG) {
                Log.w("StatisticPoster", e);
            }
        } finally {
            // Runs on every exit path, so the posting flag is cleared and the client is released
            // even after an exception.
            StatisticPrefs.getInstance(uploader.context).setPosting(false);
            client.close();
        }
    }
}
