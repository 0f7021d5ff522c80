/*
 * Queued database task that deletes the row whose package name matches the item. doInTransaction
 * returns true whether or not a row matched.
 */
package com.baidu.searchbox.applist.cache;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.applist.AppItem;
import com.baidu.searchbox.database.DatabaseTask;

class DeleteAppTask extends DatabaseTask {

    final AppCacheManager mOwner;

    final AppItem mItem;

    DeleteAppTask(AppCacheManager owner, AppItem item) {
        mOwner = owner;
        mItem = item;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.delete("db_apps_table", "packagename=?",
                new String[] { mItem.getPackageName() + "" });
        return true;
    }
}
