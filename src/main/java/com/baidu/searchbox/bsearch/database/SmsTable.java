/*
 * Keeps the local sms_table in step with the system SMS provider and searches it. isReady reads
 * every system message and maps each id to a hash of id and date and to its cursor row. It
 * compares these with the stored hashes, then deletes, inserts and updates local rows in three
 * separate transactions, re-reading rows from the same cursor by position. query2 runs a LIKE
 * search over the stored bodies, and applyConversationData points an intent at a matched
 * conversation.
 */
package com.baidu.searchbox.bsearch.database;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.searchbox.bsearch.result.SmsSearchResult;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 用于表示Sms在保存在本地的表 [sms_table]
public class SmsTable extends BaseTable {
    /**
     * The first getInstance call creates it. Later calls return that instance and ignore their own
     * context and database.
     */
    private static SmsTable instance = null;
    public static final String[] SMS_PROJECTION = new String[]{"_id", "thread_id", "date", "body"};

    public SmsTable(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public static SmsTable getInstance(Context context, SQLiteDatabase database) {
        if (instance == null) {
            instance = new SmsTable(context, database);
        }
        return instance;
    }

    /**
     * Removes every local row whose original_id is in the list, all in one transaction. An
     * SQLException skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
     * Other exceptions also roll it back and then propagate.
     */
    private void deleteOriginals(List<Integer> originalIds) {
        try {
            this.database.beginTransaction();
            for (Integer num : originalIds) {
                int originalId = num;
                this.database.delete("sms_table", "original_id=" + originalId, null);
            }
            this.database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                this.database.endTransaction();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Every id in ids must be a key of positions, which gives its cursor position. Any exception
     * ends the transaction unmarked, so no row from this batch is inserted.
     */
    private void insertRecords(List<Integer> ids, HashMap<Integer, Integer> positions, Cursor cursor) {
        try {
            this.database.beginTransaction();
            for (Integer num : ids) {
                // Each record moves the shared cursor to the message's saved row before reading
                // it.
                SmsRecord smsRecord = new SmsRecord(cursor, positions.get(num).intValue());
                ContentValues contentValues = new ContentValues();
                contentValues.put("original_id", Integer.valueOf(smsRecord.originalId));
                contentValues.put("hashcode", Integer.valueOf(smsRecord.hashcode));
                contentValues.put("sms_thread_id", Integer.valueOf(smsRecord.threadId));
                contentValues.put("sms_formated_body", smsRecord.formattedBody);
                this.database.insert("sms_table", null, contentValues);
            }
            this.database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                this.database.endTransaction();
            } catch (SQLException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the row whose original_id matches each changed message, in one transaction. Only
     * SQLException is caught here. Any other exception still rolls the batch back in finally, then
     * reaches the caller.
     */
    private void updateRecords(List<Integer> ids, HashMap<Integer, Integer> positions, Cursor cursor) {
        try {
            this.database.beginTransaction();
            for (Integer num : ids) {
                SmsRecord smsRecord = new SmsRecord(cursor, positions.get(num).intValue());
                ContentValues contentValues = new ContentValues();
                contentValues.put("original_id", Integer.valueOf(smsRecord.originalId));
                contentValues.put("hashcode", Integer.valueOf(smsRecord.hashcode));
                contentValues.put("sms_thread_id", Integer.valueOf(smsRecord.threadId));
                contentValues.put("sms_formated_body", smsRecord.formattedBody);
                this.database.update("sms_table", contentValues, "original_id=" + smsRecord.originalId, null);
            }
            this.database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                this.database.endTransaction();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Picks an activity that views the SMS directory type. A package name containing "com.android"
     * is taken at once. Failing that, the last match with the second prefix checked is kept, and
     * failing both the first match is used. Returns null when nothing resolves.
     */
    public ComponentName resolveSmsComponent(String mimeType) {
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setType("vnd.android-dir/mms-sms");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (activities == null) {
            return null;
        }
        ResolveInfo resolveInfo = null;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).activityInfo.applicationInfo.packageName.contains("com.android")) {
                resolveInfo = activities.get(i);
                break;
            } else if (activities.get(i).activityInfo.applicationInfo.packageName.contains("com.baidu")) {
                resolveInfo = activities.get(i);
            }
        }
        if (resolveInfo == null && activities.size() > 0) {
            resolveInfo = activities.get(0);
        }
        if (resolveInfo == null) {
            return null;
        }
        return new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
    }

    @Override
    public Cursor query2(SearchableInfo search, String query, int limit) {
        Cursor cursor;
        try {
            // The query goes through markMixedScript, as each body did before storage, and is
            // wrapped in % to match anywhere: "hi" becomes "%hi%" when marking leaves it
            // unchanged.
            String pattern = "%" + ContactRecord.contactHelper.markMixedScript(query) + "%";
            // Highest priority first, then the latest click_date. A limit of 10 gives "LIMIT
            // 0,10".
            cursor = this.database.rawQuery("SELECT * FROM sms_table WHERE sms_formated_body LIKE ? ORDER BY priority DESC,click_date DESC LIMIT 0," + limit, new String[]{pattern});
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query makes the method return null.
            cursor = null;
        }
        if (cursor != null) {
            return new SmsSearchResult(this.context, search, query, cursor);
        }
        return null;
    }

    @Override
    public void createTable() {
        if (this.database != null) {
            // Inserts and updates here fill only original_id, hashcode, sms_thread_id and
            // sms_formated_body. This class never writes the click and priority columns.
            this.database.execSQL("CREATE TABLE IF NOT EXISTS sms_table (id INTEGER PRIMARY KEY,original_id INTEGER,hashcode INTEGER,sms_thread_id INTEGER,sms_formated_body VARCHAR,click_key_hashcode VARCHAR,click_date INTEGER,click_times INTEGER,priority INTEGER)");
        }
    }

    /**
     * Expects queryUrl as text, the separator, then thread and message ids joined by #. For
     * example, "x//.#!%12#34" sets data to conversation 12 and select_id to 34. If either split
     * gives fewer than two parts, the intent is left untouched. A non-numeric message id makes
     * Long.valueOf throw.
     */
    public void applyConversationData(Intent intent, String queryUrl) {
        String[] parts = queryUrl.split("//.#!%");
        if (parts.length < 2) {
            return;
        }
        String[] ids = parts[1].split("#");
        if (ids.length < 2) {
            return;
        }
        intent.setData(Uri.parse("content://mms-sms/conversations/" + ids[0]));
        intent.putExtra("select_id", Long.valueOf(ids[1]));
    }

    // 将系统短信与本地表同步（删除、插入、更新）
    @Override
    public boolean isReady() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            // Reads all system messages with just id, thread, date and body. A null cursor returns
            // false with nothing synced.
            cursor = contentResolver.query(Uri.parse("content://sms/"), SMS_PROJECTION, null, null, null);
            if (cursor == null) {
                return false;
            }
            // hashcodes maps message id to its change hash. positions maps message id to its cursor
            // row, so insert and update can re-read the row later.
            HashMap<Integer, Integer> hashcodes = new HashMap<>();
            HashMap<Integer, Integer> positions = new HashMap<>();
            if (cursor.getCount() > 0) {
                int i = 0;
                // Row index i starts at 0 and advances with moveToNext, so it equals the
                // moveToPosition argument SmsRecord uses later.
                cursor.moveToFirst();
                do {
                    int readId = SmsRecord.readId(cursor);
                    int hashcode = SmsRecord.computeHashcode(cursor);
                    hashcodes.put(Integer.valueOf(readId), Integer.valueOf(hashcode));
                    positions.put(Integer.valueOf(readId), Integer.valueOf(i));
                    i++;
                } while (cursor.moveToNext());
            }
            HashMap<Integer, Integer> storedHashcodes = loadHashcodes();
            ArrayList<Integer> deletedIds = new ArrayList<>();
            ArrayList<Integer> addedIds = new ArrayList<>();
            List<Integer> changedIds = new ArrayList<>();
            // Compares the loadHashcodes result with the fresh hashes and fills the three lists
            // passed in, which drive the writes below.
            compareHashcodes(storedHashcodes, hashcodes, deletedIds, addedIds, changedIds);
            // Without a database nothing is written, yet the method still returns true.
            if (this.database != null) {
                // Each step has its own transaction, so a failed insert batch leaves the deletes
                // already committed.
                deleteOriginals(deletedIds);
                insertRecords(addedIds, positions, cursor);
                updateRecords(changedIds, positions, cursor);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                } catch (IllegalStateException e3) {
                    e3.printStackTrace();
                }
            }
            // Each write method handles its own SQLException, so a rolled-back batch still ends
            // here with true.
            return true;
        } catch (SQLException e4) {
            e4.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e5) {
                    e5.printStackTrace();
                    return false;
                } catch (IllegalStateException e6) {
                    e6.printStackTrace();
                    return false;
                }
            }
            return false;
        } catch (Exception e7) {
            e7.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e8) {
                    e8.printStackTrace();
                    return false;
                } catch (IllegalStateException e9) {
                    e9.printStackTrace();
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e10) {
                    e10.printStackTrace();
                } catch (IllegalStateException e11) {
                    e11.printStackTrace();
                }
            }
            throw th;
        }
    }

    @Override
    public String getTableName() {
        return "sms_table";
    }
}
