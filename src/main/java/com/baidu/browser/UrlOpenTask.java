/*
 * Runnable that sends one blocking HTTP GET to a fixed URL and discards the response; the browser
 * fragment runs it on its own thread after starting a native app.
 */
package com.baidu.browser;

import android.content.Context;

import com.baidu.searchbox.net.SearchHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class UrlOpenTask implements Runnable {
    final BrowserFragment owner;
    final Context context;
    final String url;
    final boolean debug;

    UrlOpenTask(BrowserFragment owner, Context context, String url, boolean debug) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.debug = debug;
    }

    /**
     * Any failure, including a malformed URL rejected by HttpGet, is swallowed and printed only
     * when debug is set; the client is closed in finally whether or not the request succeeded.
     */
    @Override
    public void run() {
        SearchHttpClient client = new SearchHttpClient(this.context);

        try {
            HttpGet get = new HttpGet(this.url);

            HttpResponse response = client.execute(get);
            int returnCode = response.getStatusLine().getStatusCode();
            if (debug) {
                System.out.println("returnCode: " + returnCode);
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
