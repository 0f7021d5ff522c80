/*
 * Base class for database work done in one transaction: runWithTransaction commits only when
 * doInTransaction returns true; a false result or a thrown exception lets endTransaction roll the
 * work back.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseTask {


    public void runWithTransaction(SQLiteDatabase db) {
          db.beginTransaction();
          try {
              if (doInTransaction(db)) {
                  db.setTransactionSuccessful();
              }
          } finally {
              db.endTransaction();
          }
    
      }      
    protected abstract boolean doInTransaction(SQLiteDatabase db);
}
