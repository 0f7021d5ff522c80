/*
 * Stand-in for the video player core's source sniffer (com.baidu.video.utils.CyberPlayerUtils,
 * native code that can't be had here). sniffVideoSourceURL fetches the page on a worker thread
 * and reports, through the callback, the first video source it holds: the page itself when it is
 * served as video, else the first <video>/<source> src or link to a .mp4/.m3u8/.flv file.
 */
package com.baidu.video.utils;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.SocketTimeoutException;

public final class CyberPlayerUtils {
    public interface SnifferCallback {
        enum SnifferResult {
            rSuccessful, rCancel, rError, rTimeout
        }

        void onComplete(String refer, String uri, SnifferResult result);
    }

    private CyberPlayerUtils() {
    }

    public static void sniffVideoSourceURL(final String url, final long timeoutMs, final SnifferCallback callback) {
        if (url == null || url.length() == 0 || callback == null || timeoutMs <= 0) {
            throw new IllegalArgumentException("bad sniff request");
        }
        new Thread("CyberPlayerSniffer") {
            public void run() {
                String uri = null;
                SnifferCallback.SnifferResult result;
                try {
                    uri = sniff(url, (int) timeoutMs);
                    result = uri != null ? SnifferCallback.SnifferResult.rSuccessful
                            : SnifferCallback.SnifferResult.rError;
                } catch (SocketTimeoutException e) {
                    result = SnifferCallback.SnifferResult.rTimeout;
                } catch (Exception e) {
                    result = SnifferCallback.SnifferResult.rError;
                }
                callback.onComplete(url, uri, result);
            }
        }.start();
    }

    private static String sniff(String url, int timeout) throws Exception {
        Connection.Response response = Jsoup.connect(url).timeout(timeout).ignoreContentType(true)
                .followRedirects(true).execute();
        String type = response.contentType();
        if (type != null && type.startsWith("video/")) {
            return response.url().toString();
        }
        Document doc = response.parse();
        for (Element e : doc.select("video[src], source[src], embed[src], a[href]")) {
            String src = e.hasAttr("src") ? e.absUrl("src") : e.absUrl("href");
            if (e.tagName().equals("a") || e.tagName().equals("embed")) {
                String path = src.toLowerCase();
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                if (!(path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv"))) {
                    continue;
                }
            }
            if (src.length() > 0) {
                return src;
            }
        }
        return null;
    }
}
