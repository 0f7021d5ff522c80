/*
 * Holds the in-memory list of promotion items as a process-wide singleton, backed by the private
 * file popularize.json. The list is loaded from that file once, on the first getInstance call. The
 * parser's execute passes each server batch to mergeItems, which copies state from same-named old
 * entries, writes the new list, deletes image files of image items that were dropped, and refills
 * the list. The view reads getActiveItem, and the close listener changes entries from getItems and
 * then calls saveItems itself.
 */
package com.baidu.searchbox.popularize;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.IoUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class PopularizeDataManager {

    private static final boolean DEBUG = (SearchBox.DEBUG & false);

    private Context context;

    /**
     * This is null when the file is missing or cannot be parsed, until mergeItems saves
     * successfully. Once created, the same list object is cleared and refilled, so references
     * returned by getItems see later merges.
     */
    private List items;

    private static PopularizeDataManager instance = null;

    private PopularizeDataManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.items = loadItems(context);
    }

    public static PopularizeDataManager getInstance(Context ctx) {
        // The first caller's context creates the instance and its file load. Contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new PopularizeDataManager(ctx);
        }
        return instance;
    }

    public static boolean saveItems(Context context, List itemList) {
        JSONArray array = PopularizeItem.toJsonArray(itemList);
        // A null or empty list gives a null array and so an empty file. loadItems then fails to
        // parse that file and returns null.
        String jsonString = array == null ? "" : array.toString();
        return IoUtils.saveFile(context, "popularize.json", jsonString, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the file does not exist or is not a JSON array. If one element fails with
     * a JSONException, the items parsed before it are still returned.
     */
    private List loadItems(Context context) {
        ArrayList result = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("popularize.json");
            if (fis == null) {
                return null;
            }
            String jsonString = IoUtils.readStreamToString(fis);
            result = null;
            try {
                JSONArray array = new JSONArray(jsonString);
                result = new ArrayList(array.length());
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    PopularizeItem item = new PopularizeItem(array.getJSONObject(i));
                    result.add(item);
                }
            } catch (JSONException e) {
                if (DEBUG) {
                    Log.e("PopularizeDataManager", "can't show popularize view because of a JsonException.");
                }
            }
        } catch (FileNotFoundException e) {
            if (DEBUG) {
                Log.e("PopularizeDataManager", "Presetting Popularize Data file has not been cached.");
            }
        }

        return result;
    }

    public List getItems() {
        return items;
    }

    /**
     * Replaces the stored list with newItems. From a same-named old entry it carries over the url, the
     * text content and, unless isEqualVersion is set, the closed flag.
     */
    public boolean mergeItems(ArrayList newItems, boolean isEqualVersion) {
        // The copy pass runs only when an old list exists. Each new entry takes values from the
        // first old entry with the same name.
        if (items != null && !items.isEmpty()) {
            int size = newItems.size();
            for (int i = 0; i < size; i++) {
                PopularizeItem newEntry = (PopularizeItem) newItems.get(i);
                for (Object obj : items) {
                    PopularizeItem popItem = (PopularizeItem) obj;
                    if (TextUtils.equals(newEntry.getName(), popItem.getName())) {
                        // Example: old "a" has url u1 and the new "a" has an empty url, so the new
                        // "a" gets u1. Content is copied only for text items, because image items
                        // keep their data in files.
                        if (TextUtils.isEmpty(newEntry.getUrl())) {
                            newEntry.setUrl(popItem.getUrl());
                        }
                        if (PopularizeItem.TYPE_TEXT == newEntry.getType() &&
                                TextUtils.isEmpty(newEntry.getContent())) {
                            newEntry.setContent(popItem.getContent());
                        }
                        // When the server version is newer, the new entry keeps its own flag,
                        // which is false for parsed items, so an item the user closed shows again.
                        if (!isEqualVersion) {
                            newEntry.setClosedByUser(popItem.isClosedByUser());
                        }
                        break;
                    }
                }
            }
        }
        // If the save fails, nothing in memory changes and false is returned.
        boolean result = saveItems(context, newItems);
        if (result) {
            if (items == null) {
                items = new ArrayList(newItems.size());
            } else if (!items.isEmpty()) {
                for (Object obj : items) {
                    PopularizeItem popItem = (PopularizeItem) obj;
                    boolean toDelete = true;
                    int len = newItems.size();
                    for (int i = 0; i < len; i++) {
                        if (TextUtils.equals(popItem.getName(), ((PopularizeItem) newItems.get(i)).getName())) {
                            toDelete = false;
                            break;
                        }
                    }
                    // Only image items have side files, so a dropped text item needs no cleanup.
                    // Files are deleted before the list is cleared because the old names come from
                    // that list.
                    if (toDelete && popItem.getType() == PopularizeItem.TYPE_IMAGE) {
                        String fileName = String.format("popularize_%1$s.png", popItem.getName());
                        context.deleteFile(fileName);
                    }
                }
                // The list is cleared and refilled in place rather than replaced, so holders of
                // getItems stay current.
                items.clear();
            }
            int size = newItems.size();
            for (int i = 0; i < size; i++) {
                items.add(newItems.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first item not closed by the user, in stored order. Returns null when the list
     * is null or empty, or when every item is closed.
     */
    public PopularizeItem getActiveItem() {
        if (items != null && !items.isEmpty()) {
            for (Object item : items) {
                PopularizeItem popItem = (PopularizeItem) item;
                if (!popItem.isClosedByUser()) {
                    return popItem;
                }
            }
        }
        return null;
    }

}
