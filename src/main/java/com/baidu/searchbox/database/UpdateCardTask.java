/*
 * Updates the card rows selected by CardControl.cardIdSelection for one id with the given values,
 * then reports success.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdateCardTask extends DatabaseTask {

  final CardControl cardControl;
  final String cardId;
  final ContentValues values;

  UpdateCardTask(CardControl cardControl, String cardId, ContentValues values) {
    this.cardControl = cardControl;
    this.cardId = cardId;
    this.values = values;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    String where = cardControl.cardIdSelection(cardId);
    // No selection arguments are passed, so the where string must be complete; zero matched rows
    // still returns true.
    db.update("card", values, where, null);

    return true;
  }
}
