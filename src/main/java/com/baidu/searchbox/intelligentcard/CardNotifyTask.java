/*
 * Tells the server which cards were added or deleted. buildPostEntity turns the card list into
 * JSON with a timestamp, an "add" or "del" array of card ids and a ccode, and wraps it as the form
 * field "dingupdate". run posts that to the processed dingXUrl. The reply is read only for debug
 * logging, and every error is printed and dropped, so callers get no result.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.intelligentcard.CardManager.NotifyType;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardNotifyTask implements Runnable {
    final CardManager manager;
    final NotifyType type;
    final ArrayList cards;

    CardNotifyTask(CardManager manager, NotifyType type, ArrayList cards) {
        this.manager = manager;
        this.type = type;
        this.cards = cards;
    }

    protected UrlEncodedFormEntity buildPostEntity() {
        List parameters = new ArrayList();
        JSONObject jsonObject = new JSONObject();
        String action = "";
        if (this.type == NotifyType.ADD_NOTIFY) {
            action = "add";
        } else if (this.type == NotifyType.DEL_NOTIFY) {
            action = "del";
        }
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = this.cards.iterator();
            while (iterator.hasNext()) {
                jsonArray.put(((CardInfo) iterator.next()).getId());
            }
            Log.d(CardManager.TAG, "action is " + action);
            jsonObject.put(action, jsonArray);
            // The ccode is computed from the same id array, so it tracks how many ids are sent.
            jsonObject.put("ccode", CardRequestBuilder.computeCcode(this.manager.context, jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(CardManager.TAG, "json string is " + jsonObject.toString());
        parameters.add(new BasicNameValuePair("dingupdate", jsonObject.toString()));
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(parameters, "utf-8");
            entity.setContentType("application/x-www-form-urlencoded");
            return entity;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return entity;
        }
    }

    @Override
    public void run() {
        String cardNotifyUrl = ActiveManager.getInstance(this.manager.context).processUrl(ConfigLoader.dingXUrl);
        SearchHttpClient httpClient = new SearchHttpClient(this.manager.context);
        HttpPost httpPost = new HttpPost(cardNotifyUrl);
        httpPost.setEntity(buildPostEntity());
        try {
            // execute blocks until the server replies, so this Runnable belongs on a worker
            // thread.
            HttpResponse response = httpClient.execute(httpPost);
            if (CardManager.DEBUG) {
                Log.d(CardManager.TAG, "server return: " + IoUtils.streamToString(response.getEntity().getContent()));
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the client whether the post succeeds or throws.
            httpClient.close();
        }
    }
}
