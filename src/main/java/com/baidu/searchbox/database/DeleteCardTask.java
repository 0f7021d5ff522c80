/*
 * Removes the card table row whose card_id equals the given id and reports success.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.common.logging.Log;

class DeleteCardTask extends DatabaseTask {

  final CardControl cardControl;
  final String cardId;

  DeleteCardTask(CardControl cardControl, String cardId) {
    this.cardControl = cardControl;
    this.cardId = cardId;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    if (CardControl.DEBUG) {
      Log.d(CardControl.TAG, "Deleting card: " + cardId);
    }

    // The id is passed as a bound argument; if no row matches, nothing is deleted and true is
    // still returned.
    db.delete("card", CardColumns.card_id.name() + " = ?", new String[] {cardId});

    return true;

  }

}
