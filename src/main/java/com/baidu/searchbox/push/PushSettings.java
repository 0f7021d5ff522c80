/*
 * Reads and writes the push state kept in one private SharedPreferences file: access token, bind
 * flag, channel id, user id, pass id and last user-info registration time. Each setter writes one
 * key with commit, so the value is on disk before the method returns. Getters fall back to an
 * empty string, false or 0 for a key never written, and other code relies on these defaults. An
 * empty token makes PushManager fetch one, and a zero time makes the three-day registration check
 * pass.
 */
package com.baidu.searchbox.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public final class PushSettings {
    private static final String TAG = PushSettings.class.getSimpleName();
    public static final boolean DEBUG = false;

    private PushSettings() {
        
    }
    
    /**
     * Storing an empty string is how PushMsgReceiver discards a token before rebinding; the debug
     * log masks any non-empty token as ***.
     */
    public static void setPushAccessToken(Context ctx, String accessToken) {
        
        if (DEBUG) {
            Log.d(TAG, "setPushAccessToken: accessToken =" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        }
        
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("push_access_token", accessToken);
        ed.commit();
    }
    
    public static void setBindFlag(Context ctx, boolean isBind) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        
        if (DEBUG) {
            Log.d(TAG, "setBindFlag :" + isBind);
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("push_bind", isBind);
        ed.commit();
    }
    
    /**
     * Returns false until setBindFlag(true) has been called, so on a fresh install checkBinding
     * starts binding.
     */
    public static boolean isBind(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        
        if (DEBUG) {
            Log.d(TAG, "isBind =" + sp.getBoolean("push_bind", true));
        }
        return sp.getBoolean("push_bind", false);
    }
    
    /**
     * Returns an empty string when no token is stored, and bindPush takes that as the signal to
     * request one.
     */
    public static String getPushAccessToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        if (DEBUG) {
            Log.d(TAG, "getPushAccessToken: accessToken =" + (TextUtils.isEmpty(sp.getString("push_access_token", "")) ? "" : "***"));
        }
        return sp.getString("push_access_token", "");
    }
    
    public static void setChannelId(Context ctx, String channelId) {
        if (DEBUG) {
            Log.d(TAG, "setChannelId: channelId =" + channelId);
        }
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("channel_id", channelId);
        ed.commit();
    }
    
    /**
     * Returns an empty string until a successful bind stores the id, and buildCommonParams and
     * uploadLocation then leave out ch_cid.
     */
    public static String getChannelId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        if (DEBUG) {
            Log.d(TAG, "setChannelId: channelId =" + sp.getString("channel_id", ""));
        }
        return sp.getString("channel_id", "");
    }
    
    public static void setUserId(Context ctx, String userId) {
        if (DEBUG) {
            Log.d(TAG, "setUserId: UserId =" + userId);
        }
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("user_id", userId);
        ed.commit();
    }
    
    public static String getUserId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        if (DEBUG) {
            Log.d(TAG, "getUserId: UserId =" + sp.getString("user_id", ""));
        }
        return sp.getString("user_id", "");
    }

    /**
     * PushManager.handleRegisterResponse sets this to the login pass id current when the server
     * reply is handled.
     */
    public static void setPassId(Context ctx, String passId) {
        if (DEBUG) {
            Log.d(TAG, "setPassId: PassId =" + passId);
        }
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("pass_id", passId);
        ed.commit();
    }
    
    public static String getPassId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        if (DEBUG) {
            Log.d(TAG, "getPassId: PassId =" + sp.getString("pass_id", ""));
        }
        return sp.getString("pass_id", "");
    }
    
    /**
     * Milliseconds since the epoch of the last accepted registration, or 0 if none; checkBinding
     * compares it with the current time.
     */
    public static long getRegisterUserInfoTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        
        if (DEBUG) {
            Log.d(TAG, "getRegisterUseroInfoTime =" + sp.getLong("register_time", 0));
        }
        return sp.getLong("register_time", 0);
    }
    
    /**
     * Takes no time argument; it stamps System.currentTimeMillis() at the moment of the call.
     */
    public static void setRegisterUserInfoTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.searchbox.push_settings", Context.MODE_PRIVATE);
        
        if (DEBUG) {
            Log.d(TAG, "setRegisterUseroInfoTime :" + System.currentTimeMillis());
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("register_time", System.currentTimeMillis());
        ed.commit();
    }
    
}
