/*
 * Asks the server for the latest update time of every stored card and reconciles local cards with
 * the reply. fetchCardTimes posts all cards from CardManager. parseServerResponse reads the
 * reply's data.body entries, then migrates, removes or flags cards as each entry says. It collects
 * card ids and server times into a map that goes to the listener. The call blocks on the network
 * and reports nothing on failure.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardDataGrabber.GrabType;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardTimeFetcher {
    private static final boolean debug = (SearchBox.DEBUG & true);
    private static final String tag = CardTimeFetcher.class.getSimpleName();
    private Context context;
    private PromptTimesListener listener;

    public CardTimeFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each body entry takes one of four paths. Widgetkey with card_id moves the old card to the
     * new id, and widgetkey alone removes the old card. Card_id with expire removes that card, and
     * card_id alone only updates its notification flag.
     */
    private HashMap parseServerResponse(InputStream inputStream) throws JSONException {
        HashMap serverTimes = new HashMap();
        String content = IoUtils.streamToString(inputStream);
        if (debug) {
            Log.d(tag, "server rtn: " + content);
        }
        // A reply without a "data" object throws JSONException, so the listener is not called. A
        // "data" object without "body" gives an empty map.
        JSONObject dataObject = new JSONObject(content).getJSONObject("data");
        if (dataObject.has("body")) {
            JSONArray bodyArray = dataObject.getJSONArray("body");
            for (int i = 0; i < bodyArray.length(); i++) {
                CardInfo card;
                JSONObject cardObject = bodyArray.getJSONObject(i);
                String id = null;
                if (cardObject.has("widgetkey")) {
                    String oldId = cardObject.getString("widgetkey");
                    if (cardObject.has("card_id")) {
                        CardInfo orgCard = CardManager.getInstance(this.context).getCard(oldId);
                        card = new CardInfo();
                        // If no card exists under the old key, a blank CardInfo still gets the new
                        // id and is added.
                        if (orgCard != null) {
                            card.copyFrom(orgCard);
                        } else {
                            Log.d(tag, "parseData, card==null, unknow error.");
                        }
                        id = cardObject.getString("card_id");
                        card.setCardId(id);
                        card.setWidgetKey("");
                        if (cardObject.has("notification")) {
                            card.setNotification(cardObject.getInt("notification") == 1);
                        }
                        // The old card is removed only after the new one was added, so a failed
                        // add keeps the old card.
                        if (CardManager.getInstance(this.context).addCard(card)) {
                            CardManager.getInstance(this.context).removeCard(oldId);
                        }
                        if (debug) {
                            Log.d(tag, "ding update to card. widgetKey: " + oldId + ", cardId: " + id);
                        }
                    } else {
                        // id stays null on this path, so the removed card gets no entry in the
                        // returned map.
                        CardManager.getInstance(this.context).removeCard(oldId);
                        if (debug) {
                            Log.d(tag, "old ding expire. id: " + oldId);
                        }
                    }
                } else if (cardObject.has("card_id")) {
                    if (cardObject.has("expire")) {
                        // Unlike the widget key case, an expired card_id keeps its id, so its time
                        // still goes in the map although the card is gone.
                        id = cardObject.getString("card_id");
                        CardManager.getInstance(this.context).removeCard(id);
                        if (debug) {
                            Log.d(tag, "card expire. id: " + id);
                        }
                    } else {
                        id = cardObject.getString("card_id");
                        if (cardObject.has("notification")) {
                            card = CardManager.getInstance(this.context).getCard(id);
                            if (card != null) {
                                // A value of 1 turns the notification flag on, and any other
                                // number turns it off.
                                card.setNotification(cardObject.getInt("notification") == 1);
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    // Each entry that yields an id must carry a numeric "time". A missing one
                    // throws and aborts the whole parse.
                    serverTimes.put(id, Long.valueOf(cardObject.getLong("time")));
                }
            }
        }
        return serverTimes;
    }

    public void fetchCardTimes() {
        ActiveManager activeManager = ActiveManager.getInstance(this.context);
        String url = activeManager.appendExtraParams(activeManager.processUrl(ConfigLoader.dingSyncUrl));
        if (debug) {
            Log.d(tag, "execute: QALog-" + url);
        }
        HttpPost httpPost = new HttpPost(url);
        HashMap cardMap = CardManager.getInstance(this.context).getCardMap();
        httpPost.setEntity(CardRequestBuilder.buildGrabEntity(this.context, cardMap.values(), GrabType.UPDATE_CARD_INFO, "dingupdate"));
        SearchHttpClient httpclient = IoUtils.createHttpClient(this.context);
        try {
            HttpResponse response = httpclient.execute(httpPost);
            // The listener runs only after the whole reply has parsed. Any network or JSON error
            // is printed and skipped.
            HashMap serverTimes = parseServerResponse(response.getEntity().getContent());
            if (this.listener != null) {
                this.listener.onTimesReceived(serverTimes);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.close();
        }
    }

    public void setListener(PromptTimesListener listener) {
        this.listener = listener;
    }
}
