/*
 * Keeps a local SQLite record of apps, one row per package name with a version code and a
 * signature value, in db_apps_table. A single shared instance owns the database helper and a
 * single-thread executor. Inserts, updates and deleteAppAsync each wrap their write in a
 * DatabaseTask and queue it on that executor through DbTask, so those writes run one at a time in
 * the order they were submitted. getAllApps, clearAll and deleteApp run on the caller's thread
 * instead.
 */
package com.baidu.searchbox.applist.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.applist.AppItem;
import com.baidu.searchbox.applist.AppItemList;
import com.baidu.searchbox.database.DatabaseTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppCacheManager {

    private static final String TAG = AppCacheManager.class.getSimpleName();

    private static final boolean DEBUG = false | SearchBox.DEBUG;

    /**
     * Created lazily in getInstance on first use; being volatile, a reference written by one
     * thread is seen by others.
     */
    private static volatile AppCacheManager sInstance = null;

    /**
     * Package-visible so DbTask can open the database from the executor thread.
     */
    final AppDbHelper mDbHelper;
    private Context mContext = null;
    boolean mEnabled = false;

    /**
     * One worker thread, so queued database tasks never overlap and run in submission order.
     */
    private ExecutorService mExecutor = null;

    private AppCacheManager(Context context) {
        mDbHelper = new AppDbHelper(context.getApplicationContext());
        mContext = context.getApplicationContext();
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static AppCacheManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new AppCacheManager(context);
        }

        return sInstance;
    }

    private void runAsync(DatabaseTask func) {
        mExecutor.execute(new DbTask(this, func));
    }

    /**
     * Reads every row on the calling thread; an empty table or a null cursor yields an empty list,
     * never null.
     */
    public AppItemList getAllApps( ) {
        AppItemList ret = new AppItemList();

        StringBuffer sb = new StringBuffer("select * from db_apps_table");

        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final Cursor cursor = db.rawQuery(sb.toString(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AppItem app = new AppItem();

                    // columns: packagename, versioncode, signmd5
                    app.setPackageName(cursor.getString(0));
                    app.setVersionCode(cursor.getInt(1));
                    // Read as a long to match the column that AppDbHelper declares as long.
                    app.setSignMd5(cursor.getLong(2));
                    ret.add(app);

                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return ret;
    }

    public void insertApp(AppItem item) {
        ContentValues cv = new ContentValues();

        cv.put("packagename", item.getPackageName());
        cv.put("versioncode", item.getVersionCode());
        // Unlike the other two fields, the signature value needs the context to be computed.
        cv.put("signmd5", item.getSignMd5(mContext));

        // The row is written later on the executor thread, so this returns before the insert has
        // happened.
        runAsync(new InsertAppTask(this, cv));
    }

    public void updateApp( AppItem item) {
        ContentValues cv =  new ContentValues();

        cv.put("packagename", item.getPackageName());
        cv.put("signmd5", item.getSignMd5(mContext));
        cv.put("versioncode", item.getVersionCode());

        // The item goes along too, because the task finds the row to change by the item's package
        // name.
        runAsync(new UpdateAppTask(this, cv, item));
    }

    /**
     * Runs on the calling thread; returns false after logging if the delete throws, and true
     * otherwise, including when the table was already empty.
     */
    public boolean clearAll() {
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "clean table:db_apps_table");
        }
        try {
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM db_apps_table;");
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            Log.e(TAG, "Fail to clean app trace db!");
        }
        return result;
    }

    public void deleteApp(AppItem item) {
        if (DEBUG) {
            Log.d(TAG, "删除一条数据库记录:" + item);
        }
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Synchronous delete keyed on package name; appending "" turns a null package name into
        // the string "null" rather than a null argument.
        db.delete("db_apps_table", "packagename=?",
                new String[] { item.getPackageName() + "" });
    }

    /**
     * Same delete as deleteApp, but queued on the executor behind any earlier inserts and updates.
     */
    public void deleteAppAsync(AppItem item) {
        runAsync(new DeleteAppTask(this, item));
    }

}
