package com.baidu.searchbox.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.util.file.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The user-experience statistics: events (item 03), search entries (item 04) and counters
 * (item 07) are kept in memory and in the file StatisticPrefs.FILE_NAME until StatisticPoster2
 * posts them. An event is the JSON text {"id":..,"time":..,"value":[..]}.
 */
public final class StatisticsLogger {

    static final boolean DEBUG = SearchBox.DEBUG;

    private static StatisticsLogger instance;

    private final Context context;
    private JSONArray events = new JSONArray();
    private JSONArray entries = new JSONArray();
    private JSONObject counts = new JSONObject();

    private StatisticsLogger(Context context) {
        this.context = context;
        load();
    }

    public static synchronized StatisticsLogger getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsLogger(context.getApplicationContext());
        }
        return instance;
    }

    // ---- static entries ----

    public static void logEvent(Context context, String id) {
        StatisticsLogger logger = getInstance(context);
        logger.addEvent(logger.buildEvent(id));
    }

    public static void logEvent(Context context, String id, String value) {
        StatisticsLogger logger = getInstance(context);
        logger.addEvent(logger.buildEvent(id, value));
    }

    public static void logEvent(Context context, String id, List values) {
        StatisticsLogger logger = getInstance(context);
        logger.addEvent(logger.buildEvent(id, values));
    }

    /** Logs a click; no id, no event. */
    public static void logClick(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            logEvent(context, id);
        }
    }

    /** Counts how often the event happened (item 07). */
    public static void sendCountEvent(Context context, String id) {
        getInstance(context).count(id);
    }

    // ---- building records ----

    private String toEvent(String id, List values) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("time", System.currentTimeMillis());
            if (values != null && !values.isEmpty()) {
                JSONArray array = new JSONArray();
                for (Object value : values) {
                    array.put(value == null ? "" : value.toString());
                }
                json.put("value", array);
            }
        } catch (JSONException e) {
            // the keys are fixed
        }
        return json.toString();
    }

    private String toEvent(String id, String value) {
        return toEvent(id, value == null ? null : java.util.Collections.singletonList(value));
    }

    public SearchRecord buildRecord(String id) {
        return new SearchRecord(toEvent(id, (List) null));
    }

    public SearchRecord buildRecord(String id, String value) {
        return new SearchRecord(toEvent(id, value));
    }

    public String buildEvent(String id) {
        return toEvent(id, (List) null);
    }

    public String buildEvent(String id, List values) {
        return toEvent(id, values);
    }

    public String buildEvent(String id, String value) {
        return toEvent(id, value);
    }

    public String buildEntry(String id, List values) {
        return toEvent(id, values);
    }

    public String createEntry(String id) {
        return toEvent(id, (List) null);
    }

    public String createEntry(String id, String value) {
        return toEvent(id, value);
    }

    // ---- adding records ----

    public void write(SearchRecord record) {
        addEvent(record.toString());
    }

    public synchronized void addEvent(String event) {
        add(events, event);
    }

    /** A search entry (item 04). */
    public synchronized void addEntry(String entry) {
        add(entries, entry);
    }

    private void add(JSONArray target, String event) {
        if (event == null) {
            return;
        }
        boolean save;
        synchronized (this) {
            try {
                target.put(new JSONObject(event));
            } catch (JSONException e) {
                return;
            }
            save = events.length() + entries.length()
                    >= StatisticPrefs.getInstance(context).getThreshold();
        }
        if (save) {
            saveToFile();
        }
    }

    private synchronized void count(String id) {
        try {
            counts.put(id, counts.optInt(id) + 1);
        } catch (JSONException e) {
            // id is a key
        }
    }

    // ---- cache ----

    private synchronized void load() {
        byte[] data = FileUtils.readBytes(context, StatisticPrefs.FILE_NAME);
        if (data == null || data.length == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            events = json.optJSONArray("03") != null ? json.getJSONArray("03") : new JSONArray();
            entries = json.optJSONArray("04") != null ? json.getJSONArray("04") : new JSONArray();
            counts = json.optJSONObject("07") != null ? json.getJSONObject("07") : new JSONObject();
        } catch (Exception e) {
            // a broken file starts an empty cache
        }
    }

    /**
     * Writes the cache to the file; no file while the cache is empty.
     */
    public synchronized void saveToFile() {
        File file = new File(context.getFilesDir(), StatisticPrefs.FILE_NAME);
        if (events.length() == 0 && entries.length() == 0 && counts.length() == 0) {
            file.delete();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("03", events);
            json.put("04", entries);
            json.put("07", counts);
        } catch (JSONException e) {
            return;
        }
        IoUtils.saveFile(context, StatisticPrefs.FILE_NAME, json.toString(), Context.MODE_PRIVATE);
    }

    public synchronized void clearEvents() {
        events = new JSONArray();
        entries = new JSONArray();
        counts = new JSONObject();
        new File(context.getFilesDir(), StatisticPrefs.FILE_NAME).delete();
    }

    /**
     * Saves the cache and posts it when an upload is due.
     */
    public void flush() {
        saveToFile();
        StatisticPoster2.getInstance(context).startSendCheck();
    }

    /** Item 02: the client. */
    public String getData02() {
        JSONObject json = new JSONObject();
        try {
            ActiveManager manager = ActiveManager.getInstance(context);
            json.put("cuid", manager.getCuid());
            json.put("channel", manager.getChannel());
            json.put("version", String.valueOf(SearchBox.getVersionCode(context)));
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public synchronized String getData03() {
        return events.length() == 0 ? null : events.toString();
    }

    public synchronized String getData04() {
        return entries.length() == 0 ? null : entries.toString();
    }

    public synchronized String getData07() {
        return counts.length() == 0 ? null : counts.toString();
    }
}
