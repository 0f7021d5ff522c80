/*
 * Downloads one URL on its own thread and hands the response body to the ImageCacheManager, which
 * stores it and notifies the manager's listeners. A finished thread, whatever the outcome, removes
 * itself from the manager's runningLoads under that list's lock and, while fewer than three
 * remain, starts the first thread waiting in pendingLoads. Any outcome other than a 200 response
 * whose body is read before cancellation ends in a failure notification for the URL.
 */
package com.baidu.searchbox.gallery;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

class ImageDownloadThread extends Thread {
    /**
     * Volatile because cancel() runs on another thread than run(); it is checked before the
     * request and again before delivery.
     */
    private volatile boolean cancelled;
    private SearchHttpClient httpClient;
    final ImageCacheManager manager;
    String url;

    public ImageDownloadThread(ImageCacheManager imageCacheManager, String bitmapUrl) {
        super("Request_ImageData_Thread");
        this.manager = imageCacheManager;
        this.url = bitmapUrl;
    }

    /**
     * Stores the bytes through the manager first, then notifies listeners with the same array.
     */
    private void deliverData(String url, byte[] data, String mimeType) {
        this.manager.cacheBytes(url, data, mimeType);
        this.manager.listeners.notifyLoaded(url, data);
    }

    /**
     * If cancel comes before run() has created the client, only the flag takes effect: run() then
     * builds a client, returns at the first check, and the finally block closes it and reports
     * failure.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.httpClient != null) {
            this.httpClient.close();
        }
    }

    @Override
    public void run() {
        boolean delivered = false;
        this.httpClient = IoUtils.createHttpClient(this.manager.context);
        String targetUrl = this.url;
        HttpGet get = new HttpGet(targetUrl);
        try {
            if (this.cancelled) {
                return;
            }
            HttpResponse response = this.httpClient.execute(get);
            int sc = response.getStatusLine().getStatusCode();
            Header contentType = response.getFirstHeader("Content-Type");
            String mimeType = contentType != null ? contentType.getValue() : null;
            // Any other status leaves delivered false, so the finally block reports failure.
            if (sc == 200) {
                byte[] raw = EntityUtils.toByteArray(response.getEntity());
                // A cancel that lands during the body read discards the bytes and counts as a
                // failure.
                if (raw != null && !this.cancelled) {
                    delivered = true;
                    deliverData(targetUrl, raw, mimeType);
                }
            }
        } catch (ClientProtocolException e) {
            Log.e("ImageCacheManager", "ClientProtocolException", e);
        } catch (IOException e) {
            Log.e("ImageCacheManager", "IOException", e);
        } catch (Exception e) {
            Log.e("ImageCacheManager", "Exception", e);
        } finally {
            this.httpClient.close();
            // Free this slot and start the next queued download, at most 3 run at once
            synchronized (this.manager.runningLoads) {
                this.manager.runningLoads.remove(this);
                if (this.manager.runningLoads.size() < 3 && !this.manager.pendingLoads.isEmpty()) {
                    ImageDownloadThread nextRequest = (ImageDownloadThread) this.manager.pendingLoads.removeFirst();
                    this.manager.runningLoads.addLast(nextRequest);
                    nextRequest.start();
                }
            }
            // Failure is reported only after the slot has been handed to the next queued download.
            if (!delivered) {
                this.manager.listeners.notifyFailed(targetUrl);
            }
        }
    }
}
