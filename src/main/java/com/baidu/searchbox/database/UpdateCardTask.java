package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdateCardTask extends DatabaseTask {

  final CardControl cardControl;
  final String selection;
  final ContentValues values;

  UpdateCardTask(CardControl cc, String sn, ContentValues vs) {
    cardControl = cc;
    selection = sn;
    values = vs;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    // cardIdSelection builds the whole where clause and no arguments are bound. True is returned
    // even when no row matches.
    String s = cardControl.cardIdSelection(selection);
    db.update("card", values, s, null);

    return true;
  }
}
