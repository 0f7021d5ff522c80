/*
 * Keeps one row per named table in manager_table, recording when that table was last written and
 * whether its refresh status is NULL, UPTATING or UPDATED. markUpdating and setUpdateStatus upsert
 * that row, using recordExists to choose between update and insert keyed on manager_table_name.
 * isUpdateNeeded reads the row back and combines its age with its status, so an UPTATING mark
 * stops counting as current after 30 seconds. Timestamps are milliseconds from
 * System.currentTimeMillis, and status values come from ManagerData.hashStatus.
 */
package com.baidu.searchbox.bsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

public class ManagerTable extends BaseTable {

    /**
     * Created on the first getInstance call; later calls return it and ignore their arguments.
     */
    private static ManagerTable mInstance = null;

    public static ManagerTable getInstance(Context context, SQLiteDatabase database) {
        if (mInstance == null) {
            mInstance = new ManagerTable(context, database);
        }

        return mInstance;
    }

    /**
     * Always null, because this table is not searched.
     */
    public Cursor query2(SearchableInfo searchableInfo, String query, int limit) {
        return null;
    }

    /**
     * Does nothing when database is null; IF NOT EXISTS makes repeat calls harmless.
     */
    public void createTable() {
        if (database != null) {
            String sql = "CREATE TABLE IF NOT EXISTS manager_table ("
                + "id INTEGER PRIMARY KEY,"
                + "manager_table_name VARCHAR,"
                + "manager_last_update_time INTEGER,"
                + "manager_update_status INTEGER" + ")";
            database.execSQL(sql);
        }
    }

    /**
     * Upserts the row for tableName with the current time and a NULL or UPDATED status inside one
     * transaction, and an SQLException rolls the transaction back. If several rows share the name,
     * the update changes all of them.
     */
    public void setUpdateStatus(String tableName, boolean updated) {
        if (database != null) {
            try {
                database.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("manager_table_name", tableName);
                values.put("manager_last_update_time", System.currentTimeMillis());

                if (!updated) {
                    values.put("manager_update_status", ManagerData.hashStatus(ManagerData.Status.NULL));
                } else {
                    values.put("manager_update_status", ManagerData.hashStatus(ManagerData.Status.UPDATED));
                }

                if (recordExists(tableName)) {
                    database.update("manager_table", values,
                            "manager_table_name=?", new String[]{tableName});
                } else {
                    database.insert("manager_table", null, values);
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
     }

    /**
     * True when no row exists for tableName, when the last write is over 60 seconds old, when the
     * status is NULL, or when the status is UPTATING and over 30 seconds old. Example: UPDATED 45
     * s ago gives false, UPTATING 45 s ago gives true, and any status 61 s ago gives true. A null
     * database or an SQLException gives false.
     */
    public boolean isUpdateNeeded(String tableName) {
        boolean result = false;
        Cursor cursor = null;

        if (database != null) {
            try {
                String sql = "SELECT * "
                        + "FROM manager_table "
                        + "WHERE manager_table_name = ?";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});

                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();

                    long lastUpdateTime = cursor.getLong(cursor.getColumnIndex(
                            "manager_last_update_time"));
                    int status = cursor.getInt(cursor.getColumnIndex(
                            "manager_update_status"));

                    if (System.currentTimeMillis() - lastUpdateTime > 60 * 1000) {
                        result = true;
                    } else {
                        if (status == ManagerData.hashStatus(ManagerData.Status.NULL)) {
                            result = true;
                        } else if (status == ManagerData.hashStatus(ManagerData.Status.UPTATING)) {
                            if (System.currentTimeMillis() - lastUpdateTime > 30 * 1000) {
                                result = true;
                            }
                        }
                    }
                } else {
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Always false for this table.
     */
    public boolean isReady() {
        return false;
    }

    public ManagerTable(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * True only if the table has an id column and at least one row. An empty table gives false,
     * and a missing table raises an SQLException that is caught and also gives false. tableName is
     * placed in the SQL unquoted.
     */
    public boolean tableExists(String tableName) {
        Cursor cursor = null;
        boolean result = false;

        if (database != null) {
            try {
                String sql = "SELECT id " +
                    "FROM " + tableName + " "
                        + "LIMIT 0,1";
                cursor = database.rawQuery(sql, null);

                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public String getTableName() {
        return "manager_table";
    }

    /**
     * Performs the same upsert as setUpdateStatus with status UPTATING, but outside a transaction,
     * so each statement commits on its own.
     */
    public void markUpdating(String tableName) {
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("manager_table_name", tableName);
                values.put("manager_last_update_time", System.currentTimeMillis());
                values.put("manager_update_status", ManagerData.hashStatus(ManagerData.Status.UPTATING));

                if (recordExists(tableName)) {
                    database.update("manager_table", values,
                            "manager_table_name=?", new String[]{tableName});
                } else {
                    database.insert("manager_table", null, values);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure, including a null database caught as Throwable, returns false, which makes the
     * writers insert a new row.
     */
    public boolean recordExists(String tableName) {
        Cursor cursor = null;
        boolean result = false;

        try {
            String sql = "SELECT id " +
                "FROM manager_table " +
                "WHERE manager_table_name = ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});

            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure is treated as "no record"
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
