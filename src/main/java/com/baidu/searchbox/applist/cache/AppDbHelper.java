/*
 * Opens appsearch.db at schema version 1 and defines db_apps_table, keyed by package name. On a
 * fresh database, onCreate builds the table inside a transaction. onUpgrade steps version by
 * version through upgradeTo, where version 1 drops and recreates the table. When the stored
 * version is above the requested one, the walk restarts from 0, so the table is rebuilt and its
 * old rows are lost. After every upgrade pass it starts DownloadService.
 */
package com.baidu.searchbox.applist.cache;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.downloads.DownloadService;

public class AppDbHelper extends SQLiteOpenHelper {
    private static final String TAG = AppDbHelper.class.getSimpleName();

    private static final boolean DEBUG = false | SearchBox.DEBUG;

    private Context mContext = null;

    public AppDbHelper(Context context) {
        super(context, "appsearch.db", null, 1);
        mContext = context;
    }

    /**
     * Dropping first means any existing rows are discarded. The transaction keeps a failure from
     * leaving a half-built schema, and the SQLException is rethrown after logging.
     */
    private void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS db_apps_table");
            db.execSQL("create table db_apps_table"
                    + " (packagename text "
                    + " primary key,versioncode integer"
                    + ",signmd5 long);");

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each case builds the schema for one version; a version with no case throws
     * IllegalStateException, so raising the version passed to the constructor needs a matching
     * case here.
     */
    private void upgradeTo(SQLiteDatabase db, int version) {
        if (DEBUG) {
            Log.d(TAG, "upgrade to " + version);
        }
        switch (version) {
        case 1:
            createTable(db);
            break;
        default:
            throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("create table db_apps_table"
                + " (packagename text "
                + " primary key,versioncode integer"
                + ",signmd5 long);");

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error creating tables and debug data", ex.toString());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            Log.d(TAG, "upgrade database from " + oldVersion + " to " + newVersion);
        }
        int version = oldVersion;
        if (version > newVersion) {
            if (DEBUG) {
                Log.i(TAG, "Upgrade appsearch database from version " + version
                        + " (current version is " + newVersion + "), destroying all old data");
            }
            // Example: a stored version of 3 with a new version of 1 sets version to 0, so the
            // loop runs upgradeTo(1) once and rebuilds an empty table.
            version = 0;
        }

        // The pre-increment skips the version already in place: going from 0 to 1 calls
        // upgradeTo(1) exactly once.
        for (++version; version <= newVersion; version++) {
            upgradeTo(db, version);
        }

        // Started at the end of every onUpgrade call, on whichever thread opened the database.
        mContext.startService(new Intent(mContext, DownloadService.class));
    }

}
