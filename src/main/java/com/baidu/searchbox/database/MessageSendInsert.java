/*
 * Inserts one row of ContentValues into MessageSend and always returns true. SQLiteDatabase.insert
 * reports errors by returning -1 rather than throwing, so a failed insert still commits.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class MessageSendInsert extends DatabaseTask {

    final MessageSendControl control;
    final ContentValues values;

    MessageSendInsert(final MessageSendControl control,
            final ContentValues values) {
        this.control = control;
        this.values = values;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.insert("MessageSend", null, values);
        return true;
    }

}
