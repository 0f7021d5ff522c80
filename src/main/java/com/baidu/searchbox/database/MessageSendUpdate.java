/*
 * Updates the MessageSend rows matched by whereClause, with whereArgs filling its ? placeholders
 * in order; a null whereClause updates every row.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class MessageSendUpdate extends DatabaseTask {

    final MessageSendControl control;
    final ContentValues values;
    final String whereClause;
    final String[] whereArgs;

    MessageSendUpdate(final MessageSendControl control,
            final ContentValues values, String whereClause, String[] whereArgs) {
        this.control = control;
        this.values = values;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        // The number of rows changed is ignored, so the transaction commits even when no row
        // matched.
        db.update("MessageSend", values, whereClause, whereArgs);
        return true;
    }

}
