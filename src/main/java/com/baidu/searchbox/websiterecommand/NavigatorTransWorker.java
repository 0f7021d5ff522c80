/*
 * Copies rows of the navigator table into the bookmarks table under a bookmark folder named
 * dirName. The work runs inside one transaction on the database stored by NavigatorTrans.migrate.
 * It first checks sqlite_master for the navigator table. If the table is present, it creates the
 * folder row in bookmarksdir when none with that name exists, inserts one bookmark per entry with
 * a non-empty label, and sets the navigator_upgrade preference to true. The transaction is marked
 * successful even when the table is absent; an SQLException skips that mark, so endTransaction
 * rolls the work back.
 */
package com.baidu.searchbox.websiterecommand;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.bookmark.BookmarkColumns;
import com.baidu.searchbox.util.IoUtils;

import java.util.Date;

final class NavigatorTransWorker implements Runnable {
    /**
     * Name of the bookmark folder that is created in bookmarksdir and written into each bookmark's
     * folder column.
     */
    final String dirName;
    final Context context;

    NavigatorTransWorker(String dirName, Context context) {
        this.dirName = dirName;
        this.context = context;
    }

    @Override
    public void run() {
        long begin = System.currentTimeMillis();
        // Does nothing when migrate was never called or was given null, since the database comes
        // only from that static field.
        if (NavigatorTrans.database != null) {
            if (NavigatorTrans.DEBUG) {
                Log.d("NavigatorTrans", "navigator trans begin");
            }
            try {
                NavigatorTrans.database.beginTransaction();
                // count(*) yields a single row, so the checks below reduce to whether that count
                // is above zero.
                Cursor countCursor = NavigatorTrans.database.rawQuery("select count(*) as c from sqlite_master where type='table' and name='" + "navigator" + "'", null);
                boolean tableExists = false;
                if (countCursor != null) {
                    if (countCursor.getCount() > 0) {
                        if (countCursor.moveToFirst()) {
                            int count = countCursor.getInt(0);
                            if (count > 0) {
                                if (NavigatorTrans.DEBUG) {
                                    Log.d("NavigatorTrans", "table exists");
                                }
                                tableExists = true;
                            }
                        }
                    }
                }

                IoUtils.closeQuietly(countCursor);
                // Everything below, including the preference write, runs only when the navigator
                // table exists.
                if (true == tableExists) {
                    Cursor navigatorCursor = NavigatorTrans.database.query(
                            "navigator", null, null, null, null, null, null);
                    String bookmarkInsertSQL = "INSERT INTO " + "bookmarks" + "(" +
                            BookmarkColumns.DATE + "," +
                            BookmarkColumns.TITLE + "," +
                            BookmarkColumns.URL + "," +
                            BookmarkColumns.BOOKMARK + "," +
                            BookmarkColumns.FOLDER + ")" +
                            " VALUES(?,?,?,?,?)";
                    // Compiled once and rebound for each row, so every entry reuses the same
                    // statement.
                    SQLiteStatement bookmarkInsert = NavigatorTrans.database.compileStatement(bookmarkInsertSQL);

                    if (navigatorCursor != null) {
                        int entrynum = navigatorCursor.getCount();
                        if (entrynum > 0) {
                            //create dir
                            navigatorCursor.moveToFirst();
                            StringBuilder cb = new StringBuilder();
                            cb.append("name" + " = ?");
                            Cursor dirCursor = NavigatorTrans.database.query(
                                    "bookmarksdir",
                                    new String[]{"name"},
                                    cb.toString(), new String[]{dirName}, null, null, null);
                            // Inserts the folder only when no row already has this name, so
                            // running the migration again does not duplicate the folder.
                            if (dirCursor == null || (dirCursor != null && dirCursor.getCount() == 0)) {
                                String insertdirsql = "INSERT INTO " +
                                        "bookmarksdir" +
                                        "(" +
                                        "name" + "," +
                                        "created" + ")" +
                                        " VALUES(?,?)";
                                SQLiteStatement dirInsert = NavigatorTrans.database.compileStatement(insertdirsql);
                                dirInsert.bindString(1, dirName);
                                // The created column receives the current time as epoch
                                // milliseconds stored as a long.
                                dirInsert.bindLong(2, new Date().getTime());
                                long id = dirInsert.executeInsert();
                                dirInsert.close();
                                if (NavigatorTrans.DEBUG) {
                                    Log.d("NavigatorTrans", "isnert book dir ids:" + id);
                                }
                            }
                            IoUtils.closeQuietly(dirCursor);

                            // Walks rows by index; a failed moveToPosition stops the loop rather
                            // than skipping that row.
                            for (int i = 0; i < entrynum; i++) {
                                if (!navigatorCursor.moveToPosition(i)) {
                                    break;
                                }
                                String label = navigatorCursor.getString(navigatorCursor.getColumnIndex(
                                        NavigatorTrans$NavigatorEntry.label.name()));
                                String url = navigatorCursor.getString(navigatorCursor.getColumnIndex(
                                        NavigatorTrans$NavigatorEntry.url.name()));
                                // Rows with a null or empty label produce no bookmark.
                                if (label != null && !"".equals(label)) {
                                    // The date is bound as a string of the current epoch
                                    // milliseconds, unlike the folder's numeric created value. The
                                    // bookmark flag 1 and the folder dirName are the same for
                                    // every row.
                                    bookmarkInsert.bindString(1, String.valueOf(new Date().getTime()));
                                    bookmarkInsert.bindString(2, label);
                                    bookmarkInsert.bindString(3, url);
                                    bookmarkInsert.bindString(4, String.valueOf(1));
                                    bookmarkInsert.bindString(5, dirName);
                                    long id = bookmarkInsert.executeInsert();
                                    if (NavigatorTrans.DEBUG) {
                                        Log.d("NavigatorTrans", "insert id:" + id);
                                        Log.d("NavigatorTrans", "label:" + label);
                                        Log.d("NavigatorTrans", "url:" + url);
                                    }
                                }
                            }
                        }
                        IoUtils.closeQuietly(navigatorCursor);
                    }
                    bookmarkInsert.close();

                    // Records that the migration ran; commit writes the preference synchronously
                    // on this worker thread.
                    SharedPreferences sharedpref =
                            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    SharedPreferences.Editor edit = sharedpref.edit();
                    edit.putBoolean("navigator_upgrade", true);
                    edit.commit();
                    if (NavigatorTrans.DEBUG) {
                        Log.d("NavigatorTrans", "navigator trans end");
                        Log.d("NavigatorTrans", "time cost:" + (System.currentTimeMillis() - begin));
                    }
                } else {
                    if (NavigatorTrans.DEBUG) {
                        Log.d("NavigatorTrans", "table not exist");
                    }
                }
                // Also reached when the table is missing, in which case the committed transaction
                // is empty.
                NavigatorTrans.database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Ends the transaction after both success and SQLException; without the successful
                // mark, the inserts are discarded.
                if (NavigatorTrans.database.inTransaction()) {
                    NavigatorTrans.database.endTransaction();
                }
            }
        }
    }
}
