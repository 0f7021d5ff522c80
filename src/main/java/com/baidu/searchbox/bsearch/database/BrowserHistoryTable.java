package com.baidu.searchbox.bsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Browser;

import com.baidu.searchbox.bsearch.SuggestionHighlighter;
import com.baidu.searchbox.bsearch.result.BrowserSearchResult;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Mirrors browser history rows into browser_table so they can be searched by title, pinyin and
 * URL; isReady resyncs the table and query2 searches it.
 */
public class BrowserHistoryTable extends BaseTable {

    private static BrowserHistoryTable instance = null;
    
    public BrowserHistoryTable(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Only the first call's context and database are kept; later calls return that instance and
     * ignore their arguments.
     */
    public static BrowserHistoryTable getInstance(Context context, SQLiteDatabase database) {
        if (instance == null) {
            instance = new BrowserHistoryTable(context, database);
        }
        return instance;
    }

    /**
     * All deletes share one transaction, so an SQLException on any row rolls back every delete.
     * endTransaction runs in finally so the transaction is closed on every path. An empty list
     * commits an empty transaction.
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
     * index is the row position recorded by isReady, so cursor must be that same open cursor in
     * the same order. An id absent from idToIndex makes intValue throw, and the general catch then
     * rolls back the whole batch.
     */
    private void insertRows(List<Integer> rows, HashMap idToIndex, Cursor cursor) {
        try {
            database.beginTransaction();

            Iterator<Integer> it = rows.iterator();
            while (it.hasNext()) {
                int originalId = it.next();
                int index = Integer.class.cast(idToIndex.get(originalId)).intValue();
                
                ContactRecord record = new ContactRecord(cursor, index);
                ContentValues values = new ContentValues();

                values.put("original_id", record.baseId);
                values.put("hashcode", record.hashcode);
                values.put("browser_title_name", record.name);
                values.put("browser_pin_yin", record.pinyin);
                values.put("browser_simple_pin_yin", record.simplePinyin);
                values.put("browser_full_url", record.phoneNum);
                values.put("browser_simple_url", record.lookupUri);

                database.insert(getTableName(), null, values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are matched on original_id, so an id with no stored row changes nothing. Non-SQL
     * exceptions are not caught here; they leave after the rollback and reach the catch in
     * isReady.
     */
    private void updateRows(List<Integer> rows, HashMap idToIndex, Cursor cursor) {
        try {
            database.beginTransaction();

            Iterator<Integer> it = rows.iterator();
            while (it.hasNext()) {
                int originalId = it.next();
                int index = Integer.class.cast(idToIndex.get(originalId)).intValue();

                ContactRecord record = new ContactRecord(cursor, index);
                ContentValues values = new ContentValues();

                values.put("original_id", record.baseId);
                values.put("hashcode", record.hashcode);
                values.put("browser_title_name", record.name);
                values.put("browser_pin_yin", record.pinyin);
                values.put("browser_simple_pin_yin", record.simplePinyin);
                values.put("browser_full_url", record.phoneNum);
                values.put("browser_simple_url", record.lookupUri);

                String clause = "original_id=" + record.baseId;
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

    @Override
    public String getTableName() {
        return "browser_table";
    }

    @Override
    public Cursor query2(SearchableInfo searchable, String query, int limit) {
        Cursor cursor = null;

        BrowserSearchResult searchResult = null;

        try {
            String queryNormal = '%' + query + '%';
            String queryPinyin = '%' + ContactRecord.contactHelper.markMixedScript(query) + '%';
            String sql = null;
            String[] selectionArgs = null;
            
            // Queries that are not all letters match only title and URL, through the pinyin form
            // of the query.
            if (!SuggestionHighlighter.isAllEnglishLetters(query)) {
                sql = "SELECT * FROM " + getTableName() + " WHERE" +
                                " browser_title_name LIKE ?" +  //title: queryPinyin
                                " OR browser_simple_url LIKE ?";  // url
                selectionArgs = new String[] {queryPinyin, queryPinyin};
            }
            else {
                // Only the first letter is tested against the simple-pinyin column, narrowed by
                // the whole query on the full-pinyin column; for "bd" the first three arguments
                // are "%bd%", "%b%", "%bd%".
                String querySimplePinyin = "%" + query.substring(0, 1) + "%";
                sql = "SELECT * FROM " + getTableName() + " WHERE" +
                                " browser_simple_pin_yin LIKE ?" +  //simplepinyin: queryNormal
                                " OR (browser_simple_pin_yin LIKE ?" +
                                " AND browser_pin_yin LIKE ?)" +  // fullpinyin
                                " OR browser_title_name LIKE ?" +  //title: queryPinyin
                                " OR browser_simple_url LIKE ?";  // url
                selectionArgs = new String[] {queryNormal, querySimplePinyin, queryNormal, queryPinyin, queryPinyin};
            }
            // limit is appended as text; LIMIT 0,n means offset 0 and at most n rows. priority and
            // click_date are not written by this class's sync.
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
            searchResult = new BrowserSearchResult(context, searchable, query, cursor);
        }

        return searchResult;
    }

    @Override
    public void createTable() {
        if (database != null) {
            // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
            // columns, so a column added here does not reach databases that already have the
            // table.
            String sql = "CREATE TABLE IF NOT EXISTS " + getTableName()
                            + " (id INTEGER PRIMARY KEY"
                            + ",original_id INTEGER"
                            + ",hashcode INTEGER"
                            + ",browser_title_name VARCHAR"
                            + ",browser_pin_yin VARCHAR"
                            + ",browser_simple_pin_yin VARCHAR"
                            + ",browser_simple_url VARCHAR"
                            + ",browser_full_url VARCHAR"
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
        Cursor cursor = null;
        boolean isOk = false;

        try {
            cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, null, null, null);
            if (cursor != null) {
                HashMap<Integer, Integer> idToIndex = new HashMap<Integer, Integer>();
                HashMap<Integer, Integer> mapIdToKey = new HashMap<Integer, Integer>();
                // index counts rows from 0 in cursor order so insertRows and updateRows can reach
                // each row by position. A repeated originalId keeps the last row's key and
                // position.
                int index = 0;

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    int originalId = 0;
                    int hashKey = 0;
                    do {
                        originalId = ContactRecord.computeId(cursor);
                        hashKey = ContactRecord.hashKey(cursor);

                        mapIdToKey.put(originalId, hashKey);
                        idToIndex.put(originalId, index);

                        index++;
                    } while (cursor.moveToNext()); 
                }

                HashMap<Integer, Integer> originalRecords = loadHashcodes();
                List<Integer> removeRows = new ArrayList<Integer>();
                List<Integer> insertRows = new ArrayList<Integer>();
                List<Integer> updateRows = new ArrayList<Integer>();
                compareHashcodes(originalRecords, mapIdToKey, removeRows, insertRows, updateRows);
                // Deletes run before inserts and updates. The cursor stays open until finally so
                // the row methods can still read it by position.
                if (database != null) {
                    removeRows(removeRows);
                    insertRows(insertRows, idToIndex, cursor);
                    updateRows(updateRows, idToIndex, cursor);
                }

                // True means the provider returned a cursor and no exception escaped; the row
                // methods swallow their own SQL errors, so it does not mean every write committed.
                isOk = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        return isOk;
    }
}
