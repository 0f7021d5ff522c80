package com.baidu.searchbox.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;

/**
 * Switches and times of the statistics upload, set from the server's usrevt_info reply.
 */
final class StatisticPrefs {

    /** Saved events, in the app's files directory. */
    static final String FILE_NAME = "statistics_events";

    /** The items of the payload the server may switch on and off. */
    static final Collection<String> SUB_KEYS = Arrays.asList("01", "02", "03", "04", "07");

    private static final long DAY = 24L * 3600 * 1000;

    private static StatisticPrefs instance;

    private static volatile boolean sending;

    private final Context context;
    private final SharedPreferences prefs;

    private StatisticPrefs(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("statistic_prefs", Context.MODE_PRIVATE);
    }

    static synchronized StatisticPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /** The events of the payload were delivered: they leave the cache. */
    void onUploadSucceeded() {
        StatisticsLogger.getInstance(context).clearEvents();
        resetEventState();
    }

    boolean shouldStampPrimaryTime(Context context) {
        return isItem03Enabled(context) || isItem04Enabled(context) || isItem07Enabled(context);
    }

    /** Time of the last upload of events. */
    void stampPrimaryTime(Context context, long time) {
        prefs.edit().putLong("last_send_time", time).commit();
    }

    boolean shouldStampSecondaryTime(Context context) {
        return isItem01Enabled(context) || isItem02Enabled(context);
    }

    /** Time of the last upload of the client info. */
    void stampSecondaryTime(Context context, long time) {
        prefs.edit().putLong("last_info_time", time).commit();
    }

    long getLastSendTime(Context context) {
        return prefs.getLong("last_send_time", 0);
    }

    boolean isSending() {
        return sending;
    }

    void setSending(boolean value) {
        sending = value;
    }

    void setPosting(boolean value) {
        setSending(value);
    }

    void disableAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ue_master", false);
        for (String key : SUB_KEYS) {
            editor.putBoolean("ue_sub_" + key, false);
        }
        editor.commit();
    }

    void resetEventState() {
        prefs.edit().remove("save_time").commit();
    }

    void setSubEnabled(String key, boolean enabled) {
        prefs.edit().putBoolean(key, enabled).putBoolean("ue_master", true).commit();
    }

    void setExpireTime(long time) {
        prefs.edit().putLong("expire_time", time).commit();
    }

    /** Until when statistics are collected; a week from the first use until the server says. */
    long getExpireTime() {
        long time = prefs.getLong("expire_time", 0);
        if (time == 0) {
            time = System.currentTimeMillis() + 7 * DAY;
            setExpireTime(time);
        }
        return time;
    }

    void setThreshold(double threshold) {
        prefs.edit().putFloat("threshold", (float) threshold).commit();
    }

    /** How many events the cache holds before it is saved to the file. */
    double getThreshold() {
        return prefs.getFloat("threshold", 10f);
    }

    void setSendInterval(long interval) {
        prefs.edit().putLong("send_interval", interval).commit();
    }

    long getSendInterval() {
        return prefs.getLong("send_interval", 2 * DAY);
    }

    void updateSaveTime() {
        prefs.edit().putLong("save_time", System.currentTimeMillis()).commit();
    }

    private boolean isItemEnabled(String key) {
        return prefs.getBoolean("ue_master", true) && prefs.getBoolean("ue_sub_" + key, true);
    }

    boolean isItem01Enabled(Context context) {
        return isItemEnabled("01");
    }

    boolean isItem02Enabled(Context context) {
        return isItemEnabled("02");
    }

    boolean isItem03Enabled(Context context) {
        return isItemEnabled("03");
    }

    boolean isItem04Enabled(Context context) {
        return isItemEnabled("04");
    }

    boolean isItem07Enabled(Context context) {
        return isItemEnabled("07");
    }
}
