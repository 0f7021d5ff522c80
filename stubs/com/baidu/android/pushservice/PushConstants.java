/*
 * Stand-in for the push service SDK (com.baidu.android.pushservice), which can't be had here.
 * PushConstants: the token "encryption" of the bind request (here Base64 only, the stand-in's
 * receiver reads it back) and the (re)start of the push service.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

public final class PushConstants {

    private PushConstants() {
    }

    public static String rsaEncrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    static String rsaDecrypt(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64.decode(text, Base64.NO_WRAP));
    }

    public static void restartPushService(Context context) {
        context.stopService(new Intent(context, PushService.class));
        context.startService(new Intent(context, PushService.class));
    }
}
