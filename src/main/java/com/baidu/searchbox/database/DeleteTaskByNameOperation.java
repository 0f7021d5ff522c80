package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

class DeleteTaskByNameOperation extends DatabaseTask {

    final TaskControl control;
    final String data;
    final String where;
    final String[] whereArgs;

    DeleteTaskByNameOperation(TaskControl control, String data, String where, String[] whereArgs) {
        this.control = control;
        this.data = data;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.delete("pushTask", where, whereArgs);
        return true;
    }
}
