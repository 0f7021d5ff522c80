/*
 * Fetches one URL with an HTTP GET and reports progress to a LoadListener. onStart comes first;
 * then either onStream with the response body followed by onSuccess, or onError on a non-200
 * status or an exception. The body stream and entity are released after streaming, and the client
 * is closed once the request ends.
 */
package com.baidu.android.common.loader;

import android.content.Context;

import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloadTask implements Runnable {
    private LoadListener listener;
    private String url;
    private Context context;

    public ImageDownloadTask(Context context, String url, LoadListener listener) {
        // The application context is kept, so a task that outlives an activity does not hold on to
        // it.
        this.context = context.getApplicationContext();
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onStart();
        SearchHttpClient httpClient = IoUtils.createHttpClient(this.context);
        HttpGet request = new HttpGet(this.url);
        try {
            HttpResponse res = httpClient.execute(request);
            if (res.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = res.getEntity();
                if (entity != null) {
                    InputStream ins = null;
                    try {
                        ins = entity.getContent();
                        // onStream reads the body before onSuccess runs; an exception from either
                        // is reported as onError, and onSuccess is then skipped.
                        this.listener.onStream(ins);
                        this.listener.onSuccess();
                    } catch (Exception e) {
                        this.listener.onError();
                        e.printStackTrace();
                    } finally {
                        // Whatever happened while streaming, the content is closed and the entity
                        // consumed so the connection is released.
                        if (ins != null) {
                            ins.close();
                        }
                        entity.consumeContent();
                    }
                }
            } else {
                this.listener.onError();
            }
        } catch (IOException e) {
            this.listener.onError();
            // Aborting the request releases the underlying connection before the client is closed.
            request.abort();
        } catch (IllegalStateException e) {
            this.listener.onError();
            request.abort();
        } catch (Exception e) {
            this.listener.onError();
            request.abort();
        } finally {
            httpClient.close();
        }
    }
}
