package com.baidu.searchbox.bsearch.database;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.bsearch.SuggestionHighlighter;
import com.baidu.searchbox.bsearch.result.AppSearchResult;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Mirrors launcher activities and settings screens into app_table for search by name and pinyin.
 */
public class AppTable extends BaseTable {

    private static AppTable instance = null;
    
    public AppTable(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Only the first call's context and database are kept; later calls return that instance and
     * ignore their arguments.
     */
    public static AppTable getInstance(Context context, SQLiteDatabase database) {
        if (instance == null) {
            instance = new AppTable(context, database);
        }
        return instance;
    }
    
    /**
     * Always returns a list, possibly empty. One Intent is reused with each action in turn. An
     * entry is kept only when the resolve info or its activity has a nonzero label resource. The
     * same activity may come back under several actions; isReady keeps only the first per key.
     */
    private List findSettingsActivities(PackageManager pm) {
        // add setting in list
        List result = new ArrayList();
        Intent intent = new Intent();
        String[] actions = {
            "android.settings.ACCESSIBILITY_SETTINGS", //显示用于用户设备的设定可访问性功能的屏幕。 
            "android.settings.ADD_ACCOUNT_SETTINGS", //显示用于添加一个账户界面。 
            "android.settings.AIRPLANE_MODE_SETTINGS", //显示设定飞机模式界面。 
            "android.settings.APPLICATION_DEVELOPMENT_SETTINGS", //显示应用程序发展设置界面。 
            "android.settings.APPLICATION_SETTINGS", //显示设置应用程序版块允许控制和管理在每个应用程序基础系列。 
            "android.settings.BLUETOOTH_SETTINGS", //显示设备的蓝牙设置。 
            "android.settings.DATA_ROAMING_SETTINGS", //显示设备的数据漫游设置。 
            "android.settings.DATE_SETTINGS", //显示设备日期和时间设定。 
            "android.settings.DEVICE_INFO_SETTINGS", //显示设备信息，包含在设备的状态。 
            "android.settings.DISPLAY_SETTINGS", //显示设备的显示设置。 
            "android.settings.INPUT_METHOD_SETTINGS", //显示设置屏幕列出一个输入法用户可以启用或禁用。 
            "android.settings.INPUT_METHOD_SUBTYPE_SETTINGS", //显示设置屏幕启用/禁用的输入方法，而使用系统语言（找到所需的用户的设置更方便的屏幕）的子类型。 
            "android.settings.INTERNAL_STORAGE_SETTINGS", //显示存储在设备上与内部存储屏幕设置。 
            "android.settings.LOCALE_SETTINGS", //显示设置屏幕允许用户选择语言设备，地域不同。 
            "android.settings.LOCATION_SOURCE_SETTINGS", //显示设置允许用户启用/禁用可选定位提供者使用的屏幕。 
            "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS", //显示设置可用于管理安装在设备上的应用程序的屏幕。 
            "android.settings.MANAGE_APPLICATIONS_SETTINGS", //显示设置可用于管理安装在设备上运行的应用程序的屏幕。 
            "android.settings.MEMORY_CARD_SETTINGS", //显示设置屏幕上SD卡存在时。 
            "android.settings.NETWORK_OPERATOR_SETTINGS", //显示设置屏幕选择网络运营商。 
            "android.settings.PRIVACY_SETTINGS", //显示设置屏幕与备份和重置选项。 
            "android.settings.QUICK_LAUNCH_SETTINGS", //显示设置屏幕配置快速的发射快捷方式。 
            "android.settings.SECURITY_SETTINGS", //显示安全和位置条款屏幕，包括与use-location选项等设定。 
            "android.settings.SOUND_SETTINGS", //显示的声音和显示设置屏幕。 
            "android.settings.SYNC_SETTINGS", //显示的同步设置屏幕。 
            "android.settings.WIFI_IP_SETTINGS", //显示WLAN IP设置屏幕。 
            "android.settings.WIFI_SETTINGS", //显示Wi-Fi设置屏幕。 
            "android.settings.WIRELESS_SETTINGS" //显示的无线控制设置屏幕。 
        };
        for (int i = 0; i < actions.length; ++i) {
            intent.setAction(actions[i]);
            List activities = pm.queryIntentActivities(intent, 0); // get activity list
            if (activities != null) {
                for (int j = 0; j < activities.size(); ++j) {    // not all system properties are available, filter with labelRes===0
                    if (((ResolveInfo) activities.get(j)).labelRes > 0 || ((ResolveInfo) activities.get(j)).activityInfo.labelRes > 0) {
                        result.add(activities.get(j));
                    }
                }
            }
        }
        return result;
    }

    /**
     * All deletes share one transaction, so an SQLException on any row rolls back every delete;
     * endTransaction in finally closes it on every path.
     */
    private void removeRows(List<Integer> rows) {
        try {
            database.beginTransaction();

            Iterator<Integer> it = rows.iterator();
            while (it.hasNext()) {
                int originalId = it.next();
                database.delete(getTableName(), "original_id=" + originalId, null);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * index points into the combined launcher and settings list built by isReady, so list must be
     * that same list. An id missing from either map throws out of this method after the rollback,
     * and isReady does not catch it.
     */
    private void insertRows(List<Integer> rows, HashMap idMapKey, HashMap idToIndex, List<ResolveInfo> list) {
        try {
            database.beginTransaction();

            PackageManager pm = context.getPackageManager();
            Iterator<Integer> it = rows.iterator();
            while (it.hasNext()) {
                int originalId = it.next();
                int index = Integer.class.cast(idToIndex.get(originalId)).intValue();
                
                AppEntry appEntry = new AppEntry(pm, list.get(index), originalId, Integer.class.cast(idMapKey.get(originalId)));
                ContentValues values = new ContentValues();

                values.put("original_id", appEntry.key);
                values.put("hashcode", appEntry.sortOrder);
                values.put("app_name", appEntry.label);
                values.put("app_pin_yin", appEntry.labelPrefix);
                values.put("app_simple_pin_yin", appEntry.labelSuffix);
                values.put("app_package_name", appEntry.packageName);
                values.put("app_activity_name", appEntry.activityName);
                values.put("app_icon", appEntry.iconRes);

                database.insert(getTableName(), null, values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds rows the same way as insertRows but overwrites the stored row with the matching
     * original_id; the same missing-id rule applies.
     */
    private void updateRows(List<Integer> rows, HashMap idMapKey, HashMap idToIndex, List<ResolveInfo> list) {
        try {
            database.beginTransaction();

            PackageManager pm = context.getPackageManager();
            Iterator<Integer> it = rows.iterator();
            while(it.hasNext()) {
                int originalId = it.next();
                int index = Integer.class.cast(idToIndex.get(originalId)).intValue();
                
                AppEntry appEntry = new AppEntry(pm, list.get(index), originalId, Integer.class.cast(idMapKey.get(originalId)));
                ContentValues values = new ContentValues();

                values.put("original_id", appEntry.key);
                values.put("hashcode", appEntry.sortOrder);
                values.put("app_name", appEntry.label);
                values.put("app_pin_yin", appEntry.labelPrefix);
                values.put("app_simple_pin_yin", appEntry.labelSuffix);
                values.put("app_package_name", appEntry.packageName);
                values.put("app_activity_name", appEntry.activityName);
                values.put("app_icon", appEntry.iconRes);
                
                String clause = "original_id=" + appEntry.key;
                database.update(getTableName(), values, clause, null);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first split takes a regex: "//", any one character, then "#!%". Only the text before the
     * first such separator is split on "#", and the third and fourth fields become package and
     * class. For "x#y#com.a#com.a.Main" this gives ComponentName("com.a", "com.a.Main"). Null,
     * empty, or fewer than four fields yields null.
     */
    public ComponentName parseComponent(String uri) {
        ComponentName component = null;

        if (uri != null && uri.length() > 0) {
            String[] tokens = uri.split("//.#!%");
            tokens = tokens[0].split("#");
            if (tokens.length >= 4) {
                component = new ComponentName(tokens[2], tokens[3]);
            }

        }

        return component;
    }

    @Override
    public Cursor query2(SearchableInfo searchable, String query, int limit) {
        Cursor cursor = null;

        AppSearchResult searchResult = null;

        try {
            String queryNormal = '%' + query + '%';
            String queryPinyin = '%' + AppEntry.formatter.markMixedScript(query) + '%';
            String sql = null;
            String[] selectionArgs = null;

            // Queries that are not all letters match only app_name, through the pinyin form of the
            // query.
            if (!SuggestionHighlighter.isAllEnglishLetters(query)) {
                sql = "SELECT * FROM " + getTableName() + " WHERE" +
                                " app_name LIKE ?";
                selectionArgs = new String[] {queryPinyin};
            } else {
                // Only the first letter is tested against the simple-pinyin column, narrowed by
                // the whole query on the full-pinyin column; for "wx" the first three arguments
                // are "%wx%", "%w%", "%wx%".
                String querySimplePinyin = "%" + query.substring(0, 1) + "%";
                sql = "SELECT * FROM " + getTableName() + " WHERE" +
                                " app_simple_pin_yin LIKE ?" +  //simplepinyin: queryNormal
                                " OR (app_simple_pin_yin LIKE ?" +
                                " AND app_pin_yin LIKE ?)" +  // fullpinyin
                                " OR app_name LIKE ?";  //title: queryPinyin
                selectionArgs = new String[] {queryNormal, querySimplePinyin, queryNormal, queryPinyin};
            }
            // limit is appended as text; LIMIT 0,n means offset 0 and at most n rows.
            sql += " ORDER BY priority DESC,click_date DESC LIMIT 0," + limit;

            cursor = database.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (SQLException e2) {
                    e2.printStackTrace();
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Returns null when the query failed.
        if (cursor != null) {
            searchResult = new AppSearchResult(context, searchable, query, cursor);
        }

        return searchResult;
    }

    @Override
    public String getTableName() {
        return "app_table";
    }

    @Override
    public void createTable() {
        if (database != null) {
            // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
            // columns.
            String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " (id INTEGER PRIMARY KEY"
                            + ",original_id INTEGER"
                            + ",hashcode INTEGER"
                            + ",app_name VARCHAR"
                            + ",app_pin_yin VARCHAR"
                            + ",app_simple_pin_yin VARCHAR"
                            + ",app_package_name VARCHAR"
                            + ",app_activity_name VARCHAR"
                            + ",app_icon INTEGER"
                            + ",click_key_hashcode VARCHAR"
                            + ",click_date INTEGER"
                            + ",click_times INTEGER"
                            + ",priority INTEGER"
                            + ")";
            database.execSQL(sql);
        }
    }

    @Override
    public boolean isReady() {
        boolean isOk = false;

        PackageManager pm = this.context.getPackageManager();
        // Without a PackageManager this returns false and leaves the table untouched.
        if (pm != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            List<ResolveInfo> settings = findSettingsActivities(pm);
            if (list != null) {
                // add settings to list
                if (settings != null) {
                    // Settings entries are appended after the launcher entries, so their indices
                    // in idToIndex continue past them.
                    for (int ii = 0; ii < settings.size(); ++ii) {
                        list.add(settings.get(ii));
                    }
                }

                HashMap<Integer, Integer> mapIdToKey = new HashMap<Integer, Integer>();
                HashMap<Integer, Integer> idToKey = new HashMap<Integer, Integer>();
                HashMap<Integer, Integer> idToIndex = new HashMap<Integer, Integer>();
                for (int i = 0; i < list.size(); ++i) {
                    ResolveInfo resolveInfo = list.get(i);
                    int key = AppEntry.computeComponentHash(resolveInfo);
                    // The first entry per key wins, so a settings screen that is also a launcher
                    // activity keeps its launcher index.
                    if (!mapIdToKey.containsKey(key)) {
                        int sortOrder = AppEntry.computeLabelHash(pm, resolveInfo, key);

                        mapIdToKey.put(key, sortOrder);
                        // idToKey holds the same pairs as mapIdToKey; one feeds the comparison,
                        // the other the row builders.
                        idToKey.put(key, sortOrder);
                        idToIndex.put(key, i);
                    }
                }

                HashMap<Integer, Integer> originalRecords = loadHashcodes();
                List<Integer> removeRows = new ArrayList<Integer>();
                List<Integer> insertRows = new ArrayList<Integer>();
                List<Integer> updateRows = new ArrayList<Integer>();
                compareHashcodes(originalRecords, mapIdToKey, removeRows, insertRows, updateRows);
                // Deletes run before inserts and updates. There is no try here, so an exception
                // escaping a row method leaves isReady.
                if (database != null) {
                    removeRows(removeRows);
                    insertRows(insertRows, idToKey, idToIndex, list);
                    updateRows(updateRows, idToKey, idToIndex, list);
                }

                // True once the launcher list was obtained, whatever the outcome of the writes.
                isOk = true;
            }
        }
        return isOk;
    }
}
