package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdateTaskOperation extends DatabaseTask {

    final TaskControl control;
    final String taskId;
    final ContentValues values;
    final String where;
    final String[] whereArgs;

    UpdateTaskOperation(TaskControl control, String taskId, ContentValues values, String where,
            String[] whereArgs) {
        this.control = control;
        this.taskId = taskId;
        this.values = values;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.update("pushTask", values, where, whereArgs);
        return true;
    }
}
