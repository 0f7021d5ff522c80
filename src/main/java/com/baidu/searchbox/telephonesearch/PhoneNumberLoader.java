package com.baidu.searchbox.telephonesearch;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Keeps the phone number directory sent by the server (request type 6) in a cache file and reads
 * it back. The directory is a JSON object:
 * {"recent":[group...], "categories":[{"title":"...", "items":[group...]}...]}, where a group is
 * {"name":"...", "numbers":["95555", ...]}. Search results (request type 7) are a JSON array of
 * groups.
 */
public class PhoneNumberLoader {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "PhoneNumberLoader";
    private static final String CACHE_FILE = "phone_numbers.json";

    private final Context context;

    public PhoneNumberLoader(Context context) {
        this.context = context;
    }

    private File getCacheFile() {
        return new File(context.getFilesDir(), CACHE_FILE);
    }

    public synchronized void writeCache(String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getCacheFile());
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e);
                }
            }
        }
    }

    synchronized String readCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e);
                }
            }
        }
    }

    /**
     * Fills entities with the categories (SuggestionItem) and recent with the frequent entries
     * (PhoneEntityGroup) of the cached directory. Without a cache both stay as they are.
     */
    public void loadPhoneNumbers(List entities, List recent) {
        String text = readCache();
        if (text == null || text.length() == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONArray recentArray = root.optJSONArray("recent");
            if (recentArray != null && recent != null) {
                parseEntities(recentArray, recent);
            }
            JSONArray categories = root.optJSONArray("categories");
            if (categories != null && entities != null) {
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject cat = categories.getJSONObject(i);
                    SuggestionItem item = new SuggestionItem(cat.getString("title"));
                    JSONArray items = cat.optJSONArray("items");
                    if (items != null) {
                        parseEntities(items, item.getItems());
                    }
                    entities.add(item);
                }
            }
        } catch (JSONException e) {
            if (DEBUG) {
                Log.e(TAG, "bad phone number cache", e);
            }
        }
    }

    /**
     * Parses an array of groups; groups without numbers are skipped.
     */
    public static void parseEntities(JSONArray array, List groups) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            PhoneEntityGroup group = new PhoneEntityGroup(object.getString("name"));
            JSONArray numbers = object.optJSONArray("numbers");
            if (numbers != null) {
                for (int j = 0; j < numbers.length(); j++) {
                    String number = numbers.getString(j);
                    if (number.length() > 0) {
                        group.getEntries().add(new PhoneEntity(number));
                    }
                }
            }
            if (!group.getEntries().isEmpty()) {
                groups.add(group);
            }
        }
    }
}
