package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class InsertTaskOperation extends DatabaseTask {

    final TaskControl control;
    final String taskId;
    final ContentValues values;

    InsertTaskOperation(TaskControl control, String taskId, ContentValues values) {
        this.control = control;
        this.taskId = taskId;
        this.values = values;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.insert("pushTask", null, values);
        return true;
    }
}
