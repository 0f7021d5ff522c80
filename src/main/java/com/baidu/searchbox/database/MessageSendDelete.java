/*
 * Deletes every row of MessageSend; an SQLiteException is caught and turned into false, so the
 * enclosing transaction rolls back instead of committing.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

class MessageSendDelete extends DatabaseTask {

    final MessageSendControl control;

    MessageSendDelete(final MessageSendControl control) {
        this.control = control;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        try {
            db.delete("MessageSend", null, null);
            return true;
        } catch (SQLiteException e) {
        }
        return false;
    }

}
