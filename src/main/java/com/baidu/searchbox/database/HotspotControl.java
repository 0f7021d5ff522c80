/*
 * Stores the hotspot tab list in the hotspot_tab SQLite table and returns it as HotspotTab
 * objects. getTabData reads rows through readTabs. When the table is empty or no cursor comes
 * back, it can fall back to loadDefaultTabs, which parses a bundled JSON asset with parseTab and
 * passes the raw array to runTask inside a HotspotSaveTask. updateTabs and replaceTabs take a JSON
 * array of tabs, and both reject arrays that fail isValidTabArray. replaceTabs clears the table
 * and reinserts every row in one transaction, with _id equal to the array position. updateTabs
 * rewrites rows in place by that same position when the counts match, and otherwise hands off to
 * replaceTabs.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点聚合相关的操作汇总类，包括tab的读和存
 */
public final class HotspotControl extends AsyncDatabaseAccess {

    /**
     * Copied from SearchBox.DEBUG when the class loads. Every Log.d call in this class is guarded
     * by it, so when it is false no JSON or row contents are logged.
     */
    static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * The shared instance, built lazily by getInstance. It is volatile, so a thread that reads it
     * sees a fully built object once it has been set.
     */
    private static volatile HotspotControl instance = null;

    private HotspotControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The caller's context is
     * replaced by the application context before it is stored, and calls after the first one
     * ignore the context argument.
     */
    public static synchronized HotspotControl getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // The first call creates a new single-thread executor, so tasks submitted to it run
            // one at a time in submission order.
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            SQLiteOpenHelper openHelper = BrowserDatabaseHelper.getInstance(appContext, "SearchBox.db",
                    8, executor);
            instance = new HotspotControl(appContext, executor, openHelper);
        }
        return (instance);
    }

    /**
     * 从Json各类型对象生成HotspotTab对象
     * 
     * @throws org.json.JSONException
     */
    private HotspotTab parseTab(JSONObject jo) throws JSONException {
        // Builds a tab from one JSON object. The type, name, sign and data keys are required, and
        // a missing one throws JSONException, which aborts the caller's whole loop.
        HotspotTab tab = new HotspotTab();
        tab.type = jo.getString("type");
        tab.name = jo.getString("name");
        tab.sign = jo.getString("sign");
        // The data array is kept as its JSON text so it can be stored unchanged in the data TEXT
        // column.
        tab.rawData = jo.getJSONArray("data").toString();
        // The three optional keys are only copied when present. When a key is absent, the field
        // keeps whatever HotspotTab starts it with, whereas updateTabs writes an empty string in
        // that case.
        if (jo.has("default_icon")) {
            tab.iconUrl = jo.getString("default_icon");
        }
        if (jo.has("more_url")) {
            tab.extraOne = jo.getString("more_url");
        }
        if (jo.has("more_name")) {
            tab.extraTwo = jo.getString("more_name");
        }
        if (DEBUG) {
            Log.d("HC", "INSERTING JO IS " + jo);
        }
        return tab;
    }

    /**
     * 建立tab表
     */
    static public String createTableSql() {
        // Builds the DDL for hotspot_tab, taking column names from the string form of the
        // HotspotControl$HotspotTabColumn constants, so renaming a constant changes the schema.
        // _id is the integer primary key that replaceTabs fills with the array index.
        StringBuffer buff = new StringBuffer();

        buff.append("CREATE TABLE ").append("hotspot_tab").append(" (").append(HotspotControl$HotspotTabColumn._id)
                .append(" INTEGER PRIMARY KEY,").append(HotspotControl$HotspotTabColumn.type).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.name).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.iconUrl).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.sign).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.moreUrl).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.data).append(" TEXT,")
                .append(HotspotControl$HotspotTabColumn.moreName).append(" TEXT );");

        return buff.toString();
    }

    /**
     * 从数据库读出的tab数据生成ArrayList对象
     */
    private ArrayList readTabs(Cursor cursor) {
        ArrayList tabs = new ArrayList();

        // A null or empty cursor gives an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            // Each index is looked up once by column name, so the cursor may list these six
            // columns in any order. The data column is not read, so tabs returned here have no
            // rawData.
            int typeIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.type.name());
            int nameIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.name.name());
            int signIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.sign.name());
            int iconUrlIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.iconUrl.name());
            int moreNameIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.moreName.name());
            int moreUrlIndex = cursor.getColumnIndex(HotspotControl$HotspotTabColumn.moreUrl.name());
            do {
                HotspotTab tab = new HotspotTab();
                tab.type = cursor.getString(typeIndex);
                tab.name = cursor.getString(nameIndex);
                tab.sign = cursor.getString(signIndex);
                tab.iconUrl = cursor.getString(iconUrlIndex);
                tab.extraTwo = cursor.getString(moreNameIndex);
                tab.extraOne = cursor.getString(moreUrlIndex);
                if (DEBUG) {
                    Log.d("HC", "get " + tab.extraTwo + "   " + tab.extraOne);
                }

                tabs.add(tab);
                if (DEBUG) {
                    Log.d("hcinsert", tab.toString());
                }

            } while (cursor.moveToNext());
        }

        return tabs;
    }

    /**
     * Accepts the array only if it is non-empty and every element that has a data key carries a
     * data array of the same length, at least 6. For example, lengths 8, 8, 8 pass; 8 then 7 fails
     * at the second element; a first length of 5 fails at once. Elements without data are not
     * checked. Any exception, such as an element that is not a JSONObject, makes the result false.
     */
    private boolean isValidTabArray(JSONArray jArray) {
        boolean ret = true;
        int tmpLength = jArray.length();
        // -1 means no data array has been measured yet. The first one found sets the length that
        // all later ones must match.
        int dataLength = -1;
        if (tmpLength > 0) {
            try {
                for (int i = 0; i < tmpLength; i++) {
                    JSONObject jo = (JSONObject)jArray.get(i);
                    if (jo.has("data")) {
                        if (dataLength < 0) {
                            dataLength = jo.getJSONArray("data").length();
                            if (dataLength < 6) {
                                ret = false;
                                break;
                            }
                        }
                        // For the element that set dataLength, this compares the length with
                        // itself and passes.
                        if (dataLength != jo.getJSONArray("data").length()) {
                            ret = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ret = false;
            }
        } else {
            // An empty array is rejected, so replaceTabs cannot clear the table and leave it
            // empty.
            ret = false;
        }
        return ret;
    }

    /**
     * 读取assets中的预设值并返回，同时将其异步存入数据库
     */
    private ArrayList loadDefaultTabs() {
        // Returns whatever was parsed before an error. If the asset cannot be read, the list is
        // empty. If a later element fails to parse, the earlier tabs are returned but nothing is
        // saved, because the save task is only built after the loop completes.
        ArrayList tabs = new ArrayList();
        try {
            /**
             * 从assets读出预设值，并返回相应tab对象数组
             */
            String preset = IoUtils.streamToString(context.getAssets().open("preset/hotspot.json"));
            if (DEBUG) {
                Log.d("HC", "all preset data:" + preset);
            }
            // The asset must be a JSON array of tab objects shaped like the ones parseTab reads,
            // because the whole array is also handed to the save task.
            JSONArray ja = new JSONArray(preset);
            int numOfTab = ja.length();
            for (int i = 0; i < numOfTab; i++) {
                JSONObject jo = (JSONObject)ja.get(i);
                HotspotTab tab = parseTab(jo);
                tabs.add(tab);
            }
            /**
             * 将预设值异步存入database
             */
            DatabaseTask task = new HotspotSaveTask(this, ja);
            // Only the parsed list goes back to the caller; storing the raw array is left to the
            // HotspotSaveTask passed to runTask.
            runTask(task);
        } catch (IOException e) {
            if (DEBUG) {
                Log.d("HC", "createDataByDefault IOException:" + e);
            }
            e.printStackTrace();
        } catch (JSONException e) {
            if (DEBUG) {
                Log.d("HC", "createDataByDefault JSONException:" + e);
            }
            e.printStackTrace();
        }
        return tabs;
    }

    /**
     * Exposes the helper given at construction to code in the same package.
     */
    final SQLiteOpenHelper getDbHelper() {
        return (helper);
    }

    /**
     * 供其他调用，返回ArrayList对象，boolean控制若数据库为空时是否自动返回默认数据
     */
    public ArrayList getTabData(boolean loadDefaultOnNull) {
        // Stays null when there are no rows and loadDefaultOnNull is false, so callers must handle
        // null as well as an empty list.
        ArrayList tabs = null;
        if (DEBUG) {
            Log.d("HC", "getHotspotTabData");
        }
        // The query runs on the calling thread.
        SQLiteDatabase db = helper.getReadableDatabase();

        // Only the six display columns are requested and data is left out, so tabs read from the
        // database carry no raw data.
        Cursor cursor = db.query("hotspot_tab", new String[] {
                HotspotControl$HotspotTabColumn.type.name(), HotspotControl$HotspotTabColumn.name.name(),
                HotspotControl$HotspotTabColumn.sign.name(), HotspotControl$HotspotTabColumn.iconUrl.name(),
                HotspotControl$HotspotTabColumn.moreName.name(), HotspotControl$HotspotTabColumn.moreUrl.name()
        }, null, null, null, null, null);

        if (DEBUG) {
            Log.d("HC", "getHotspotTabData QUERY ");
        }

        // Both the empty-table branch and the null-cursor branch load the preset only when the
        // caller asked for it.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (DEBUG) {
                    Log.d("HC", "get hotspot tabs by cursor");
                }
                tabs = readTabs(cursor);
            } else {
                if (DEBUG) {
                    Log.d("HC", "data is null and get default");
                }
                if (loadDefaultOnNull) {
                    tabs = loadDefaultTabs();
                }
            }
        } else {
            if (DEBUG) {
                Log.d("HC", "cursor is null and get default");
            }
            if (loadDefaultOnNull) {
                tabs = loadDefaultTabs();
            }
        }

        // Reached on every path, including when the cursor is null.
        IoUtils.closeCursor(cursor);
        if (DEBUG) {
            Log.d("HCR", String.valueOf(tabs));
        }
        return tabs;
    }

    /**
     * 更新已有的tab，返回更新结果；条数与数据库中不同时整表替换
     */
    public boolean updateTabs(JSONArray jArray) {
        // Compares the size of the incoming array with the stored row count to choose between
        // updating rows in place and replacing the whole table.
        boolean ret = true;

        int tmpLength = jArray.length();

        SQLiteDatabase db = helper.getWritableDatabase();
        // A full-row query is used only for its count and is closed right away.
        Cursor cursor = db.query("hotspot_tab", null, null, null, null, null, null);
        int dbLength = cursor.getCount();
        cursor.close();

        // Example: with 5 stored rows and 6 incoming tabs, replaceTabs rebuilds the table with _id
        // 0 to 5. With 5 stored rows and 5 incoming tabs, each row is updated by its position.
        if (tmpLength != dbLength) {
            ret = this.replaceTabs(jArray);
        } else {
            /**
             * 检查全数据列表是否合法 @see isValidTabArray
             */
            if (!isValidTabArray(jArray)) {
                // An invalid array with a matching count changes nothing and returns false.
                ret = false;
            } else {
                try {
                    // All row updates share one transaction, so a JSON or SQL error rolls back
                    // every change made so far.
                    db.beginTransaction();

                    // Rows are matched on _id passed as a string. replaceTabs stored _id as the
                    // array index, so element i updates the row it created.
                    String selection = HotspotControl$HotspotTabColumn._id.name() + "=?";

                    ContentValues values;
                    String[] selectionArgs = new String[1];

                    String typeField = HotspotControl$HotspotTabColumn.type.name();
                    String dataField = HotspotControl$HotspotTabColumn.data.name();
                    String iUrlField = HotspotControl$HotspotTabColumn.iconUrl.name();
                    String mNameField = HotspotControl$HotspotTabColumn.moreName.name();
                    String mUrlField = HotspotControl$HotspotTabColumn.moreUrl.name();
                    String nameField = HotspotControl$HotspotTabColumn.name.name();
                    String signField = HotspotControl$HotspotTabColumn.sign.name();
                    String moreUrl, moreName, iconUrl;
                    for (int i = 0; i < tmpLength; i++) {
                        JSONObject jo = (JSONObject)jArray.get(i);
                        // Elements without a data key are skipped, and their rows keep their old
                        // values.
                        if (jo.has("data")) {
                            values = new ContentValues();
                            selectionArgs[0] = String.valueOf(i);
                            values.put(typeField, jo.getString("type"));
                            values.put(nameField, jo.getString("name"));
                            values.put(signField, jo.getString("sign"));
                            values.put(dataField, jo.getJSONArray("data").toString());
                            // Missing optional keys are written as empty strings, which clears any
                            // earlier value instead of keeping it.
                            iconUrl = "";
                            moreUrl = "";
                            moreName = "";
                            if (jo.has("default_icon")) {
                                iconUrl = jo.getString("default_icon");
                            }
                            values.put(iUrlField, iconUrl);
                            if (jo.has("more_url")) {
                                moreUrl = jo.getString("more_url");
                            }
                            values.put(mUrlField, moreUrl);
                            if (jo.has("more_name")) {
                                moreName = jo.getString("more_name");
                            }
                            values.put(mNameField, moreName);
                            // If no row has this _id, the update changes nothing and raises no
                            // error, so ret stays true.
                            db.update("hotspot_tab", values, selection, selectionArgs);
                        }
                    }
                    // Marked successful only after every element has been processed;
                    // endTransaction in the finally block then commits, or rolls back if this line
                    // was not reached.
                    db.setTransactionSuccessful();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                    ret = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret = false;
                } finally {
                    try {
                        // A failure while ending the transaction is only printed and does not
                        // change the returned value.
                        db.endTransaction();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                }

            }
        }
        return ret;
    }

    /**
     * 清空hotspot_tab表并在一个事务中写入全部tab，返回是否成功
     */
    public boolean replaceTabs(JSONArray jArray) {
        // Starts as false, so the result becomes true only after the transaction has been marked
        // successful.
        boolean finalResult = false;

        /**
         * 检查全数据列表是否合法 @see isValidTabArray
         */
        if (!isValidTabArray(jArray)) {
            // An invalid array leaves the table untouched.
            finalResult = false;
        } else {

            if (DEBUG) {
                Log.d("HC", "INSERT JA TO DB");
            }
            SQLiteDatabase db = helper.getWritableDatabase();

            if (DEBUG) {
                Log.d("HC", "CLEAR TABLE");
            }
            try {
                // The delete and all inserts share one transaction, so if any element fails, the
                // old rows are restored instead of leaving a partly filled table.
                db.beginTransaction();
                /**
                 * 清空表内容
                 */
                db.execSQL("DELETE FROM hotspot_tab;");
                // Each tab goes through parseTab, so a missing required key throws JSONException
                // and aborts the whole replacement.
                HotspotTab tab;
                ContentValues values;
                int tmpLength = jArray.length();
                String keyField = HotspotControl$HotspotTabColumn._id.name();
                String typeField = HotspotControl$HotspotTabColumn.type.name();
                String dataField = HotspotControl$HotspotTabColumn.data.name();
                String iUrlField = HotspotControl$HotspotTabColumn.iconUrl.name();
                String mNameField = HotspotControl$HotspotTabColumn.moreName.name();
                String mUrlField = HotspotControl$HotspotTabColumn.moreUrl.name();
                String nameField = HotspotControl$HotspotTabColumn.name.name();
                String signField = HotspotControl$HotspotTabColumn.sign.name();

                for (int i = 0; i < tmpLength; i++) {
                    tab = parseTab((JSONObject)jArray.get(i));
                    values = new ContentValues();
                    // _id is the element's position, which is the key updateTabs later matches on.
                    values.put(keyField, i);
                    values.put(typeField, tab.type);
                    // Unlike the read path, the raw data array is stored here.
                    values.put(dataField, tab.rawData);
                    values.put(iUrlField, tab.iconUrl);
                    values.put(mNameField, tab.extraTwo);
                    values.put(mUrlField, tab.extraOne);
                    values.put(nameField, tab.name);
                    values.put(signField, tab.sign);
                    db.insert("hotspot_tab", null, values);
                }

                db.setTransactionSuccessful();
                finalResult = true;
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                if (DEBUG) {
                    Log.d("HC", "INSERT wrong");
                }
                finalResult = false;
            } catch (JSONException e) {
                e.printStackTrace();
                if (DEBUG) {
                    Log.d("HC", "INSERT wrong");
                }
                finalResult = false;
            } finally {
                try {
                    db.endTransaction();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }

            if (DEBUG) {
                Log.d("HC", "INSERT FINISH");
            }
        }

        return finalResult;
    }
}
