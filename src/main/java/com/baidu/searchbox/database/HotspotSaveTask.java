/*
 * Database task that passes a JSON array of entries to HotspotControl.replaceTabs and always
 * returns true; the db argument is not used directly.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

class HotspotSaveTask extends DatabaseTask {

  final HotspotControl hotspotControl;
  final JSONArray entries;

  HotspotSaveTask(HotspotControl hotspotControl, JSONArray entries) {
    this.hotspotControl = hotspotControl;
    this.entries = entries;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {
    hotspotControl.replaceTabs(entries);
    return true;
  }

}
