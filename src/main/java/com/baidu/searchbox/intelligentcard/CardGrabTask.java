/*
 * Posts the given cards as a form request to the given URL, reads a gzip-compressed reply and
 * parses it into CardInfo objects. Unless the grab type is QUERY, it stores them through
 * CardManager. The outcome goes once to the optional listener. grabCards reads both the grab type
 * and the listener, so setGrabType and setListener must be called before run. The grab type
 * defaults to UPDATE_BASE_PROMPT.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.intelligentcard.CardDataGrabber.GrabType;
import com.baidu.searchbox.net.SearchHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

class CardGrabTask implements Runnable {
    private Context context;
    private CardDataCallback listener;
    private Collection cards;
    private GrabType grabType = GrabType.UPDATE_BASE_PROMPT;
    private String url;

    public CardGrabTask(Context context, Collection cards, String url) {
        this.context = context.getApplicationContext();
        this.cards = cards;
        this.url = url;
    }

    private void grabCards() {
        ArrayList result = null;
        boolean succeeded = true;
        SearchHttpClient client = new SearchHttpClient(this.context);
        try {
            String url = this.url;
            if (CardDataGrabber.DEBUG) {
                Log.d(CardDataGrabber.TAG, "grabBatchCards url: " + url);
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(CardRequestBuilder.buildGrabEntity(this.context, this.cards, this.grabType, "dingupdate"));
            HttpResponse response = client.execute(httpPost);
            // Only status 200 is parsed. Any other status leaves result null, and that is reported
            // as a failure below.
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is always read as gzip data. A body that is not gzip makes the stream
                // throw IOException, which is caught below as a failure.
                GZIPInputStream gzipInputStream = new GZIPInputStream(response.getEntity().getContent());
                result = CardInfoParser.getInstance().parseCardListFromStream(gzipInputStream, this.grabType);
                if (CardDataGrabber.DEBUG) {
                    if (result != null) {
                        Log.d(CardDataGrabber.TAG, "grabBatchCards result size: " + result.size());
                        Iterator iterator = result.iterator();
                        while (iterator.hasNext()) {
                            Log.d(CardDataGrabber.TAG, "grabBatchCards result: " + ((CardInfo) iterator.next()).toString());
                        }
                    } else {
                        Log.d(CardDataGrabber.TAG, "grabBatchCards, server rtn error.");
                    }
                }
                // QUERY results are parsed and reported but never written to CardManager. A null
                // or empty list is not stored either, and succeeded stays true.
                if (!(this.grabType == GrabType.QUERY || result == null || result.size() <= 0)) {
                    succeeded = CardManager.getInstance(this.context).addOrUpdateCards(result);
                }
            } else {
                result = null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            succeeded = false;
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        } finally {
            client.close();
        }
        // A non-empty list that was stored, or queried, calls onCardGrabbed with null. A null
        // list, failed store or network error calls onCardFailed. An empty list calls onRefresh:
        // for example, a 200 reply parsing to zero cards.
        if (result != null && result.size() > 0 && succeeded) {
            if (this.listener != null) {
                this.listener.onCardGrabbed(null);
            }
        } else if (result == null || !succeeded) {
            if (this.listener != null) {
                this.listener.onCardFailed(null);
            }
        } else {
            if (result != null && this.listener != null) {
                this.listener.onRefresh();
            }
        }
    }

    public void setGrabType(GrabType grabType) {
        this.grabType = grabType;
    }

    public void setListener(CardDataCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        grabCards();
    }
}
