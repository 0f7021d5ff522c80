/*
 * Fetches one card over HTTP and reports it to a CardDataCallback. The caller sets the URL, card
 * id, error message and callback, then runs the task. run() checks connectivity and calls
 * grabCardInfo(), which does the GET, parses the body with CardInfoParser and chooses between
 * onCardGrabbed and onCardFailed.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

class CardDataGrabTask implements Runnable {

    private Context context;

    private String errorMessage;

    private CardDataCallback callback;

    private CardInfo cardInfo;

    private String url;

    private String cardId;

    /**
     * Keeps the application context rather than the context passed in.
     */
    public CardDataGrabTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true only when a callback is set and the parsed card has a non-empty card id. An
     * empty URL logs and returns false without calling the callback.
     */
    private boolean grabCardInfo() {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            Log.e(CardDataGrabber.TAG, "grabCardInfo, donot set url.");
        } else {
            SearchHttpClient client = new SearchHttpClient(context);
            try {
                HttpResponse response = client.execute(new HttpGet(url));
                // Only a 200 response is parsed. Any other status, or a caught exception, does not
                // assign cardInfo and leads to the failure branch below.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream in = entity.getContent();
                    cardInfo = CardInfoParser.getInstance().parseStream(in);
                    if (CardDataGrabber.DEBUG) {
                        Log.d(CardDataGrabber.TAG, "grabCardInfo rtn: " + cardInfo);
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.close();
            }
            if (callback != null) {
                // A card with no card id counts as a failure. The callback gets the message given
                // to setErrorMessage, which is null if it was never set.
                if (cardInfo == null || TextUtils.isEmpty(cardInfo.getCardId())) {
                    callback.onCardFailed(errorMessage);
                } else {
                    // Stores the id this task was set to request alongside the id the server
                    // returned.
                    cardInfo.setRequestCardId(cardId);
                    callback.onCardGrabbed(cardInfo);
                    result = true;
                }
            }
        }
        return result;
    }

    public void setCallback(CardDataCallback callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public void run() {
        // With no network the task ends quietly: no request is made and the callback is not
        // called.
        if (!IoUtils.isNetworkConnected(context)) {
            Log.d(CardDataGrabber.TAG, "net work cannot connected.");
            return;
        }
        grabCardInfo();
    }

}
