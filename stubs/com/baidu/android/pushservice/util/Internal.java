/*
 * Stand-in for the push service SDK (com.baidu.android.pushservice), which can't be had here.
 * Internal: the switches of the push service, the Bd server and the SDK's statistics (kept in
 * the stand-in's preferences, all on until turned off), and the intent of a method request to the
 * SDK's receiver.
 */
package com.baidu.android.pushservice.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushServiceReceiver;

public final class Internal {

    private Internal() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushservice_stub", Context.MODE_PRIVATE);
    }

    public static Intent createBdussInent(Context context) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.METHOD");
        intent.setClassName(context.getPackageName(), PushServiceReceiver.class.getName());
        intent.putExtra("app_package", context.getPackageName());
        return intent;
    }

    public static boolean isDisableService(Context context) {
        return prefs(context).getBoolean("service_disabled", false);
    }

    public static void enablePushService(Context context) {
        prefs(context).edit().putBoolean("service_disabled", false).commit();
    }

    public static boolean isDisableBdServer(Context context) {
        return prefs(context).getBoolean("bdserver_disabled", false);
    }

    public static void enableBdServer(Context context) {
        prefs(context).edit().putBoolean("bdserver_disabled", false).commit();
    }

    public static void enableStatistic(Context context) {
        prefs(context).edit().putBoolean("statistic_enabled", true).commit();
    }

    public static void disableStatistic(Context context) {
        prefs(context).edit().putBoolean("statistic_enabled", false).commit();
    }
}
