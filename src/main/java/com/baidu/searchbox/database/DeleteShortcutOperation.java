/*
 * Deletes shortcut rows as a database task, matching them with HistoryControl.INTENT_KEY_SELECTION
 * filled in from the given selection arguments.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

class DeleteShortcutOperation extends DatabaseTask{
    final HistoryControl control;
    final ContentValues values;
    final String[] selectionArgs;
    
    DeleteShortcutOperation(HistoryControl historyControl, ContentValues contentValues, String[] selectionArgs) {
        super();
        this.control = historyControl;
        this.values = contentValues;
        this.selectionArgs = selectionArgs;
    }
    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        if (HistoryControl.DEBUG) {
            // values is used only for this debug log; which rows are deleted depends solely on
            // selectionArgs.
            Log.d("HistoryControl", "Deleting shortcut: "+values);
        }
        // The count of deleted rows is discarded, so the task returns true even when nothing
        // matched.
        db.delete("shortcuts", HistoryControl.INTENT_KEY_SELECTION, 
                selectionArgs);
        return true;
    }
}
