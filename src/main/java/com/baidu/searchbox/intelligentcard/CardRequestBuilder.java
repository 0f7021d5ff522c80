/*
 * Static helpers that build the request bodies sent to the card server. buildGrabEntity and
 * buildGrabJson turn a card collection into JSON with a timestamp, a "cards" array of id, time,
 * word and card_info items, and a ccode from computeCcode. The first wraps that JSON as one
 * URL-encoded form field, and the second returns the text. formatBadgeCount formats a count for a
 * badge.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardDataGrabber.GrabType;
import com.baidu.searchbox.util.IoUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardRequestBuilder {
    private static final boolean debug = (SearchBox.DEBUG & true);
    private static final String tag = CardRequestBuilder.class.getSimpleName();

    /**
     * Counts above 9 become "9+", 1 to 9 become their digits, and zero or negative return null.
     * For example, 12 gives "9+" and 4 gives "4".
     */
    public static String formatBadgeCount(int num) {
        if (num > 9) {
            return "9+";
        }
        if (num > 0) {
            return String.valueOf(num);
        }
        return null;
    }

    public static String computeCcode(Context context, JSONArray jsonArray) {
        // The code depends only on the fixed prefix and the array length, not on the entries, so
        // two arrays of equal size get the same ccode. The text is then encoded with
        // IoUtils.encodeBytes.
        String ccode = "CCODE_SALT_PLACEHOLDER" + jsonArray.length();
        if (debug) {
            Log.d(tag, "getCardccode, code: " + ccode);
        }
        return IoUtils.encodeBytes(ccode.getBytes(), false);
    }

    public static UrlEncodedFormEntity buildGrabEntity(Context context, Collection cards, GrabType grabType, String keyname) {
        List pairlist = new ArrayList();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            for (CardInfo card : (Collection<CardInfo>) cards) {
                JSONObject jsonItem = new JSONObject();
                String id = card.getId();
                // A card without an id is sent under its widget key instead.
                if (TextUtils.isEmpty(id)) {
                    id = card.getWidgetKey();
                }
                jsonItem.put("id", id);
                // UPDATE_CARD_INFO sends the web view update time, and every other grab type sends
                // the base info update time.
                if (grabType == GrabType.UPDATE_CARD_INFO) {
                    jsonItem.put("time", card.getWebViewUpdateTime());
                } else {
                    jsonItem.put("time", card.getBaseInfoUpdateTime());
                }
                jsonItem.put("word", card.getKeyWord());
                jsonItem.put("card_info", card.getInfoForServer());
                jsonArray.put(jsonItem);
            }
            jsonObject.put("cards", jsonArray);
            jsonObject.put("ccode", computeCcode(context, jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debug) {
            Log.d(tag, jsonObject.toString());
        }
        // The whole JSON text becomes one form field named keyname, such as "dingupdate".
        pairlist.add(new BasicNameValuePair(keyname, jsonObject.toString()));
        UrlEncodedFormEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(pairlist, "utf-8");
            httpEntity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    /**
     * Builds the same JSON as buildGrabEntity, but always uses the base info update time and
     * returns the text instead of a form entity.
     */
    public static String buildGrabJson(Context context, Collection cards, GrabType grabType, String keyname) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            for (CardInfo card : (Collection<CardInfo>) cards) {
                JSONObject jsonItem = new JSONObject();
                String id = card.getId();
                if (TextUtils.isEmpty(id)) {
                    id = card.getWidgetKey();
                }
                jsonItem.put("id", id);
                jsonItem.put("time", card.getBaseInfoUpdateTime());
                jsonItem.put("word", card.getKeyWord());
                jsonItem.put("card_info", card.getInfoForServer());
                jsonArray.put(jsonItem);
            }
            jsonObject.put("cards", jsonArray);
            jsonObject.put("ccode", computeCcode(context, jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debug) {
            Log.d(tag, jsonObject.toString());
        }
        return jsonObject.toString();
    }
}
