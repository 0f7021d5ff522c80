/*
 * Runs a background task that takes a page's HTML, either passed in or fetched with Jsoup, and
 * asks the parser chosen by ParserFactory for a bdhd URL. It reports the outcome as a SnifferEvent
 * of the P2P local type. The code is 0 when a valid bdhd URL was found, 2 when parsing gave
 * nothing usable, and 1 on fetch or parse failure. The callback runs on the background thread, not
 * the UI thread.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.searchbox.video.BdhdUrlUtils;
import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.parse.PageParser;
import com.baidu.searchbox.video.parse.ParserFactory;

import org.jsoup.Jsoup;

class P2PLocalSniffTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private VideoSnifferCallBack callBack;

    public P2PLocalSniffTask(Context context, VideoSnifferCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Returns null on any exception, which doInBackground treats as a fetch failure with code 1.
     */
    private String fetchHtml(String srcUrl) {
        String html = null;
        try {
            org.jsoup.nodes.Document doc = Jsoup.connect(srcUrl).get();
            html = doc.html();
        } catch (Exception e) {
            Logger.error("P2PLocalSniffer", "fetch html txt fail, e: " + e.getMessage());
        }
        return html;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Expects two params, the page URL and its HTML; a null HTML makes the task fetch the page
        // itself.
        String srcUrl = params[0];
        String html = params[1];
        String bdhdUrl = null;

        // 0: success, 1: fail, 2: empty
        int code = 1;
        if (html == null)
            html = fetchHtml(srcUrl);

        if (html != null) {
            PageParser parser = ParserFactory.create(context, srcUrl);

            try {
                bdhdUrl = parser.parse(srcUrl, html);
                if (bdhdUrl != null) {
                    code = 0;
                    // A non-null result that BdhdUrlUtils does not accept is downgraded to code 2,
                    // the same as no result.
                    if (!BdhdUrlUtils.isBdhdUrl(bdhdUrl)) {
                        code = 2;
                    }
                } else {
                    code = 2;
                }

                if (code == 0) {
                    Logger.info("P2PLocalSniffer", "P2PLocalSniffWorker: SUCCESS srcUrl = " + srcUrl
                            + ", bdhdUrl = " + bdhdUrl);
                } else {
                    Logger.info("P2PLocalSniffer", "P2PLocalSniffWorker: FAIL_EMPTY srcUrl = " + srcUrl
                            + ", bdhdUrl = " + bdhdUrl);
                }
            } catch (Exception e) {
                // Any parser exception discards a partial result, so the event carries a null URL
                // and code 1.
                Logger.info("P2PLocalSniffer", "P2PLocalSniffWorker: FAIL srcUrl = " + srcUrl);
                bdhdUrl = null;
                code = 1;
            }
        } else {
            code = 1;
        }

        if (callBack != null) {
            SnifferEvent sEvent = new SnifferEvent(code, SniffManager.SNIFF_TYPE.P2P_LOCAL_SNIFF_TYPE, srcUrl, bdhdUrl, null);
            callBack.onSnifferEvent(sEvent);
        }

        return null;
    }
}
