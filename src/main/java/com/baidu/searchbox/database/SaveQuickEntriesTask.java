/*
 * Replaces the whole quickEntry table with a list of ShortcutEntry objects, the same way the
 * neighbourhood task does: empty the table, then insert each entry with title, description, sort
 * order and two icon blobs. A null list, or a first element that is a non-null object other than
 * ShortcutEntry, returns false without any change.
 */
package com.baidu.searchbox.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.util.IoUtils;

import java.util.ArrayList;
import java.util.Iterator;

class SaveQuickEntriesTask extends DatabaseTask {

  final ArrayList entries;
  final BrowserDatabaseHelper control;

  SaveQuickEntriesTask(BrowserDatabaseHelper control, ArrayList entries) {
    this.control = control;
    this.entries = entries;
  }

  @Override
  protected boolean doInTransaction(SQLiteDatabase db) {

    boolean saved = false;

    if (entries == null) {
      return saved;
    }

    // Only the first element is type-checked. An empty list clears the table.
    if (!entries.isEmpty() && entries.get(0) != null && !(entries.get(0) instanceof ShortcutEntry)) {
      return saved;
    }

    // Clearing first keeps the table in step with the list; an empty list leaves it empty and
    // returns true.
    db.delete("quickEntry", null, null);

    DatabaseUtils.InsertHelper inserter =
        new DatabaseUtils.InsertHelper(db,
            "quickEntry");

    // Indexes are looked up once before the loop.
    final int titleId =
        inserter
            .getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_name.name());
    final int urlId =
        inserter
            .getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_url.name());
    final int sortId =
        inserter.getColumnIndex(QuickEntryControl.QuickEntry.position.name());
    final int iconId1 =
        inserter
            .getColumnIndex(QuickEntryControl.QuickEntry.icon_normal.name());
    final int iconId2 =
        inserter
            .getColumnIndex(QuickEntryControl.QuickEntry.icon_selected.name());

    for (Iterator it = entries.iterator(); it.hasNext();) {
      ShortcutEntry entry = (ShortcutEntry) it.next();

      // Each execute becomes INSERT OR REPLACE, so a clash on a unique key replaces the old row.
      inserter.prepareForReplace();
      inserter.bind(titleId, entry.getTitle());
      // The description is stored as the quick entry URL.
      inserter.bind(urlId, entry.getDescription());
      inserter.bind(sortId, entry.getSortOrder());

      byte[] icondata1 = IoUtils.toBlob(entry.getIcon1());

      inserter.bind(iconId1, icondata1);

      byte[] icondata2 = IoUtils.toBlob(entry.getIcon2());

      inserter.bind(iconId2, icondata2);

      inserter.execute();

    }

    // Closing frees the statements compiled by the helper.
    inserter.close();

    saved = true;

    return saved;

  }
}
