package com.baidu.searchbox.video.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The play position database: one row a source url.
 */
class CacheDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "video_cache.db";
    private static final int DB_VERSION = 1;

    CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (src_url TEXT UNIQUE, dest_url TEXT, last_position INTEGER, access_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }
}
