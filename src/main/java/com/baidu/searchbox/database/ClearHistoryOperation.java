/*
 * Empties the clicklog, shortcuts and sourcetotals tables as one database task; a null where
 * clause makes each delete remove every row, and the task returns true whatever was removed.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

class ClearHistoryOperation extends DatabaseTask{
    final HistoryControl control;

    ClearHistoryOperation(HistoryControl historyControl) {
        super();
        this.control = historyControl;
    }

    @Override
    public boolean doInTransaction(SQLiteDatabase db) {
        db.delete("clicklog", null, null);
        db.delete("shortcuts", null, null);
        db.delete("sourcetotals", null, null);
        return true;
    }
}
