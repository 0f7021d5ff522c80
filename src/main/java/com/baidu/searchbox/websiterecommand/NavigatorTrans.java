/*
 * Starts a one-off migration of navigator entries into bookmarks. migrate stores the database in a
 * static field, then starts a named thread running NavigatorTransWorker, which reads that field.
 */
package com.baidu.searchbox.websiterecommand;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.IoUtils;

public final class NavigatorTrans {
    static final boolean DEBUG = SearchBox.DEBUG;
    static SQLiteDatabase database = null;

    private NavigatorTrans() {
    }

    public static void migrate(SQLiteDatabase db,
            String dirName,
            Context context) {
        database = db;
        Thread trans = IoUtils.createThread(new NavigatorTransWorker(dirName, context), "NavigatorTrans");
        trans.start();
    }

}
