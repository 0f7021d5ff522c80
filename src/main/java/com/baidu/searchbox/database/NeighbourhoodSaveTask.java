/*
 * Passes a shallow copy of the entry list to NeighbourhoodEntryControl.saveEntries, so later
 * changes to the caller's list do not affect the save. It always reports success.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class NeighbourhoodSaveTask extends DatabaseTask {

    final NeighbourhoodEntryControl control;
    final ArrayList list;

    NeighbourhoodSaveTask(final NeighbourhoodEntryControl control,
            final ArrayList list) {
        this.control = control;
        this.list = list;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        ArrayList copy = new ArrayList<Object>(list);
        control.saveEntries(copy);
        return true;
    }

}
