/*
 * Adds one row to the visitedlog table and, when HistoryPolicy.isEnabled returns false, also
 * passes the visited site to saveWebViewHistory.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class InsertVisitedLogTask extends DatabaseTask {

  final VisitedSiteControl siteControl;
  final ContentValues values;
  final VisitedSiteEntry site;

  InsertVisitedLogTask(VisitedSiteControl siteControl, ContentValues values, VisitedSiteEntry site) {
    this.siteControl = siteControl;
    this.values = values;
    this.site = site;

  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    db.insertOrThrow("visitedlog", null, values);
    // Runs only after the insert, since insertOrThrow throws on failure and skips this step.
    if (!HistoryPolicy.isEnabled(AsyncDatabaseAccess.context)) {
      siteControl.saveWebViewHistory(site);
    }
    return true;

  }
}
