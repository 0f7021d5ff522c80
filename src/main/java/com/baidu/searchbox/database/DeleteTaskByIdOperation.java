package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

class DeleteTaskByIdOperation extends DatabaseTask {

    final TaskControl control;
    final String taskId;
    final String where;
    final String[] whereArgs;

    DeleteTaskByIdOperation(TaskControl control, String taskId, String where, String[] whereArgs) {
        this.control = control;
        this.taskId = taskId;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        db.delete("pushTask", where, whereArgs);
        return true;
    }
}
