/*
 * Stand-in for the push service SDK (com.baidu.android.pushservice), which can't be had here.
 * PushServiceReceiver: takes the app's method requests (Internal.createBdussInent). A
 * "method_bind" with an access token answers with the SDK's
 * "com.baidu.android.pushservice.action.RECEIVE" broadcast: error_msg 0 and content
 * {"response_params":{"channel_id","user_id"}}, the channel being this install's (made once) and
 * the user derived from the token; without a token error_msg is 30603 and content is "{}".
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushServiceReceiver extends BroadcastReceiver {

    static final String PREFS = "pushservice_stub";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        if (!"method_bind".equals(method)) {
            return;
        }
        String token = PushConstants.rsaDecrypt(intent.getStringExtra("access_token"));
        int error = 0;
        String content = "{}";
        if (TextUtils.isEmpty(token)) {
            error = 30603;
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("channel_id", getChannelId(context));
                params.put("user_id", String.valueOf(token.hashCode() & 0x7fffffffL));
                content = new JSONObject().put("response_params", params).toString();
            } catch (JSONException e) {
                error = 30600;
            }
        }
        Intent result = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        result.setPackage(context.getPackageName());
        result.putExtra("method", method);
        result.putExtra("error_msg", error);
        result.putExtra("content", content.getBytes());
        context.sendBroadcast(result);
    }

    private static String getChannelId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channel = prefs.getString("channel_id", null);
        if (channel == null) {
            channel = String.valueOf(UUID.randomUUID().getMostSignificantBits() & 0x7fffffffffffL);
            prefs.edit().putString("channel_id", channel).commit();
        }
        return channel;
    }
}
