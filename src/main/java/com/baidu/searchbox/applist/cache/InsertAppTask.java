/*
 * Queued database task that inserts the prepared values into db_apps_table. doInTransaction
 * returns true whatever insert returns. A package name already present is not stored twice,
 * because it is the primary key.
 */
package com.baidu.searchbox.applist.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.database.DatabaseTask;

class InsertAppTask extends DatabaseTask {
    final AppCacheManager mOwner;
    final ContentValues mValues;

    InsertAppTask(AppCacheManager owner, ContentValues cv) {
        mOwner = owner;
        mValues = cv;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.insert("db_apps_table", null, mValues);
        return true;
    }
}
