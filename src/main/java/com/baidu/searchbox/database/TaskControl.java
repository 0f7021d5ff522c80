/*
 * Singleton store for push tasks kept in the pushTask table of SearchBox.db. Queries return raw
 * cursors on the caller's thread. Both delete methods queue their operation through runTask, while
 * saveTask and updateTask either queue it or run it at once in a transaction on the writable
 * database, depending on async. Each write builds ContentValues and a selection from the PushTask
 * column names and hands them to an operation object that issues the SQL.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskControl extends AsyncDatabaseAccess {
    private static final String TAG = TaskControl.class.getSimpleName();
    private static volatile TaskControl instance = null;

    protected TaskControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Only the first call's context is used, converted to the application context so the singleton
     * holds no shorter-lived context.
     */
    public static synchronized TaskControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            SQLiteOpenHelper helper = BrowserDatabaseHelper.getInstance(context, "SearchBox.db", 8, executor);
            instance = new TaskControl(context, executor, helper);
        }
        return instance;
    }

    /**
     * Returns every pushTask row with all columns; the caller must close the cursor.
     */
    public Cursor queryTasks() {
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query("pushTask", null, null, null, null, null, null);
    }

    /**
     * The name is bound as a parameter for an exact match; the cursor holds every row with that
     * name, possibly none, and the caller closes it.
     */
    public Cursor queryTasksByName(String name) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query("pushTask", null, PushTask.name.name() + "=?",
                new String[] { name }, null, null, null);
    }

    /**
     * The two placeholders are bound in order, name then data; the operation is queued, so the
     * rows may still exist when this returns.
     */
    public void deleteTaskByNameAndData(final String name, String data) {
        runTask(new DeleteTaskByNameOperation(this, data, PushTask.name.name() + "=? and " + PushTask.data.name()
                + "=?", new String[] { name, data }));
    }

    /**
     * With async false the insert runs on the calling thread inside a transaction, so the row is
     * written when this returns; with async true it is only queued.
     */
    public void saveTask(String taskId, String name, long time, long period, String data, boolean async) {
        ContentValues values = new ContentValues();
        values.put(PushTask.task_id.name(), taskId);
        values.put(PushTask.name.name(), name);
        values.put(PushTask.time.name(), time);
        values.put(PushTask.period.name(), period);
        values.put(PushTask.data.name(), data);
        DatabaseTask insertTask = new InsertTaskOperation(this, taskId, values);
        if (async) {
            runTask(insertTask);
        } else {
            insertTask.runWithTransaction(helper.getWritableDatabase());
        }
    }

    /**
     * Queued on the executor; the id is used both as the selection argument and as a value passed
     * to the operation.
     */
    public void deleteTaskById(final String taskId) {
        runTask(new DeleteTaskByIdOperation(this, taskId, PushTask.task_id.name() + "=?", new String[] { taskId }));
    }

    /**
     * Updates the task whose name and data match; runs on the executor when async is true.
     */
    public void updateTask(String oldTaskId, String name, long time, long period, String data, boolean async) {
        // Because name and data are written with the same values used to find the row, only
        // task_id, time and period actually change; task_id takes oldTaskId.
        ContentValues values = new ContentValues();
        values.put(PushTask.task_id.name(), oldTaskId);
        values.put(PushTask.name.name(), name);
        values.put(PushTask.time.name(), time);
        values.put(PushTask.period.name(), period);
        values.put(PushTask.data.name(), data);
        DatabaseTask updateTask = new UpdateTaskOperation(this, oldTaskId, values, PushTask.name.name() + "=? and "
                + PushTask.data.name() + "=?", new String[] { name, data });
        if (async) {
            runTask(updateTask);
        } else {
            updateTask.runWithTransaction(helper.getWritableDatabase());
        }
    }

    /**
     * Columns of the pushTask table.
     */
    public enum PushTask {
        _id,
        task_id,
        name,
        time,
        period,
        data;
    }
}
