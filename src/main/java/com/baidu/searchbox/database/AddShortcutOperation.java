/*
 * Records a shortcut as a database task: the shortcut row is written to the shortcuts table with
 * replace semantics, then a click row is added to clicklog, both on the database passed to
 * doInTransaction.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

class AddShortcutOperation extends DatabaseTask{
    final HistoryControl control;
    final ContentValues values;
    final ContentValues clickValues;

    AddShortcutOperation(HistoryControl historyControl,
            ContentValues contentValues,
            ContentValues clickValues) {
        super();
        this.control = historyControl;
        this.values = contentValues;
        this.clickValues = clickValues;
    }
    
    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        if (HistoryControl.DEBUG) {
            Log.d("HistoryControl", "Adding shortcut: "+values);
        }
        // replaceOrThrow replaces any row that clashes on a unique key and throws SQLException on
        // failure, so a failure here skips the clicklog insert and the true result.
        db.replaceOrThrow("shortcuts", null, values);
        db.insertOrThrow("clicklog", null, clickValues);
        return true;
    }
}
