/*
 * Inserts one prepared row into the card table.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class InsertCardTask extends DatabaseTask {

  final CardControl cardControl;
  final ContentValues values;

  InsertCardTask(CardControl cardControl, ContentValues values) {
    this.cardControl = cardControl;
    this.values = values;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    // insertOrThrow throws SQLException rather than returning -1, so true is returned only after a
    // successful insert.
    db.insertOrThrow("card", null, values);

    return true;

  }

}
