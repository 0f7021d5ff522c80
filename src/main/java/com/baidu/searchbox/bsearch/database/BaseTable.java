/*
 * Provides the shared base for SQLite-backed search tables. Subclasses supply the table name,
 * creation and querying, while the base class holds the shared database and context and implements
 * change detection and click ranking. loadHashcodes reads a table's original_id-to-hashcode map,
 * and compareHashcodes splits two such maps into ids found on one side only and ids whose
 * hashcodes changed. findIdByClickKey finds a row id through the String hashCode of a click key,
 * and recordClick stores that hashcode on the clicked row while re-ranking every other ranked row.
 * All of these methods use the database field without a null check, so a subclass must set it
 * first.
 */
package com.baidu.searchbox.bsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseTable {

    /**
     * Assigned by subclass constructors; each method below dereferences it directly.
     */
    protected SQLiteDatabase database = null;
    protected Context context = null;

    public abstract Cursor query2(
            SearchableInfo searchableInfo, String query, int limit);

    public abstract void createTable();

    public abstract boolean isReady();

    public abstract String getTableName();

    /**
     * Maps original_id to hashcode for every row; when two rows share an original_id the row read
     * later wins. An empty table gives an empty map, and on an SQLException the map holds whatever
     * was read before the failure.
     */
    protected HashMap<Integer, Integer> loadHashcodes() {
        Cursor cursor = null;
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        try {
            database.beginTransaction();
            String sql = "SELECT original_id,hashcode FROM '" + getTableName() + "'";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int originalIdIndex = cursor.getColumnIndex("original_id");
                int hashcodeIndex = cursor.getColumnIndex("hashcode");
                do {
                    int originalId =  cursor.getInt(originalIdIndex);
                    int hashcode = cursor.getInt(hashcodeIndex);

                    result.put(originalId, hashcode);
                } while (cursor.moveToNext());
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Ids only in hashcodes0 go to uniqueIds0, ids only in hashcodes1 go to uniqueIds1, and ids in
     * both whose hashcodes differ go to commonIds, so ids with equal hashcodes land in no list.
     * Example: {1:10, 2:20} against {2:21, 3:30, 4:40} gives uniqueIds0=[1], commonIds=[2],
     * uniqueIds1=[3, 4].
     */
    protected void compareHashcodes(HashMap<Integer, Integer> hashcodes0, HashMap<Integer, Integer> hashcodes1, List<Integer> uniqueIds0, List<Integer> uniqueIds1, List<Integer> commonIds) {
        // Swaps each map together with its own output list so the first loop walks the smaller
        // map; each list still receives the ids unique to its original map.
        if (hashcodes0.size() > hashcodes1.size()) {
            List<Integer> uniqueTmp = uniqueIds1;
            uniqueIds1 = uniqueIds0;
            uniqueIds0 = uniqueTmp;

            HashMap<Integer, Integer> hashcodesTmp = hashcodes1;
            hashcodes1 = hashcodes0;
            hashcodes0 = hashcodesTmp;
        }

        Set<Integer> keySet = hashcodes0.keySet();

        for (int key : keySet) {
            if (!hashcodes1.containsKey(key)) {
                uniqueIds0.add(key);
            } else {
                if (!hashcodes0.get(key).equals(hashcodes1.get(key))) {
                    commonIds.add(key);
                }

                // Removing shared keys leaves only this map's unique ids for the second loop,
                // which means the caller's larger map is modified.
                hashcodes1.remove(key);
            }
        }

        Set<Integer> keySet1 = hashcodes1.keySet();

        for (int key : keySet1) {
            uniqueIds1.add(key);
        }
    }

    /**
     * Matches on the String hashCode of clickKey, so two keys with equal hashcodes resolve to the
     * same id, and only the first matching row is read. Returns defaultId when no row matches or
     * the query fails; a null clickKey throws NullPointerException after the finally block ends
     * the transaction.
     */
    public int findIdByClickKey(String clickKey, int defaultId) {
        Cursor cursor = null;
        int id = defaultId;

        try {
            database.beginTransaction();

            String sql = "SELECT id FROM '" + getTableName() + "' " +
                "WHERE click_key_hashcode = " + clickKey.hashCode();
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    /**
     * Records a click on the row whose id is index and then re-ranks the other rows; click_date
     * and elapsed times are in seconds. When no row has that id, the transaction is never marked
     * successful, so nothing is written.
     */
    public void recordClick(String clickKey, int index) {
        Cursor cursor = null;
        long clickDate = System.currentTimeMillis() / 1000;

        try {
            database.beginTransaction();

            String sql = "SELECT id,click_date,click_times,priority,click_key_hashcode " +
                "FROM '" + getTableName() + "' " +
                "WHERE id = " + index;
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                long clickTimes = cursor.getLong(cursor.getColumnIndex("click_times"));
                long lastClickDate = cursor.getLong(cursor.getColumnIndex("click_date"));

                // Caps the count at 1000; a row already at 1000 stays at 1000.
                clickTimes++;

                if (clickTimes > 1000) {
                    clickTimes = 1000;
                }

                ContentValues values = new ContentValues();
                values.put("click_date", clickDate);
                values.put("click_times", clickTimes);
                // 86400*1000 equals the highest value the formula below can give a row capped at
                // 1000 clicks, so the clicked row ranks at least as high as any re-ranked row.
                values.put("priority", 86400L * 1000);
                values.put("click_key_hashcode", clickKey.hashCode());

                database.update(getTableName(), values, "id=" + index, null);

                try {
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // Nulling the closed cursor keeps the finally block from closing it a second time
                // if the next query throws.
                cursor = null;

                String sql1 = "SELECT id,click_date,click_times,priority,click_key_hashcode " +
                   "FROM '" + getTableName() + "' " +
                   "WHERE priority > 0";
                // The row just updated now has a positive priority and is visible inside this
                // transaction, so this query returns at least that row and the transaction commits
                // whenever the clicked row existed.
                cursor = database.rawQuery(sql1, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        int id = cursor.getInt((cursor.getColumnIndex("id")));

                        // Skips the clicked row so its fixed top priority is not overwritten.
                        if (id != index) {
                            clickTimes = cursor.getLong(cursor.getColumnIndex("click_times"));
                            lastClickDate = cursor.getLong(cursor.getColumnIndex("click_date"));

                            // One day per click, minus the seconds elapsed since the last click
                            long newPriority = clickTimes * 86400 - (clickDate - lastClickDate) * 1;

                            // Example: 3 clicks with the last one 100000 seconds ago gives 3*86400
                            // - 100000 = 159200. After 300000 seconds the value would be negative
                            // and is clamped to 0, which also drops the row from later re-ranking
                            // because only priority > 0 is selected.
                            if (newPriority < 0) {
                                newPriority = 0;
                            }

                            ContentValues values1 = new ContentValues();
                            values1.put("priority", newPriority);

                            database.update(getTableName(), values1, "id" +  "=" + id, null);
                        }
                    } while (cursor.moveToNext());

                    database.setTransactionSuccessful();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            try {
                database.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
