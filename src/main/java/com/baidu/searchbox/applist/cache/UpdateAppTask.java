/*
 * Queued database task that overwrites the row matching the item's package name with the prepared
 * version code and signature. No row is inserted when none matches, and doInTransaction returns
 * true either way.
 */
package com.baidu.searchbox.applist.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.applist.AppItem;
import com.baidu.searchbox.database.DatabaseTask;

class UpdateAppTask extends DatabaseTask {
    final AppCacheManager mOwner;
    final ContentValues mValues;
    final AppItem mItem;

    UpdateAppTask(AppCacheManager owner, ContentValues values, AppItem item) {
        mOwner = owner;
        mValues = values;
        mItem = item;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.update("db_apps_table", mValues, "packagename=?",
                new String[] {  mItem.getPackageName() });
        return true;
    }

}
