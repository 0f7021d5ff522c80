/*
 * Records sent SMS messages in the MessageSend table and looks them up by msg_id or r_msg_id.
 * Writes (insertMessage, updateStatus and reset) are wrapped in DatabaseTask objects and passed to
 * runTask. Lookups query the readable database directly on the calling thread. Lookups request
 * every column and read each one by its MessageSendControl$MessageSendEntry ordinal, so the
 * table's column order must match the enum's declaration order.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.pcmessage.sms.query.ThreadStatus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 已发送短信记录相关的操作汇总类，包括读和存
 */
public final class MessageSendControl extends AsyncDatabaseAccess {

    /**
     * Not volatile; every access goes through the synchronized getInstance.
     */
    private static MessageSendControl instance = null;

    private MessageSendControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. Only the application
     * context is kept, and later calls ignore the argument.
     */
    public synchronized static MessageSendControl getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            SQLiteOpenHelper openHelper = BrowserDatabaseHelper.getInstance(appContext, "SearchBox.db",
                    8, executor);
            instance = new MessageSendControl(appContext, executor, openHelper);
        }
        return (instance);
    }

    /**
     * null转为空串
     */
    private String nullToEmpty(String value) {
        // Used so the r_ columns are stored as empty strings rather than SQL NULL, which means a
        // lookup with an empty string matches rows that were inserted with a null value.
        return value == null ? "" : value;
    }

    /**
     * Returns the msg_id of the first row with this r_msg_id, or Integer.MIN_VALUE when there is
     * no row, no cursor, or the stored value does not parse as an int.
     */
    public int getMsgIdByRMsgId(String rMsgId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(MessageSendControl$MessageSendEntry.TABLE_NAME, null, // projection
                MessageSendControl$MessageSendEntry.r_msg_id.name() + "=?", new String[] {
                    rMsgId
                }, // selectionArgs
                null, // groupBy
                null, // having
                null); // sortOrder
        int id = Integer.MIN_VALUE;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // msg_id is written as a long by insertMessage, so a value outside the int range,
                // such as 3000000000, fails parseInt and MIN_VALUE is returned.
                String msgId = cursor.getString(MessageSendControl$MessageSendEntry.msg_id.ordinal());
                try {
                    id = Integer.parseInt(msgId);
                } catch (NumberFormatException ex) {
                }
            }
            cursor.close();
        }
        return id;
    }

    /**
     * getMessage 按照msg_id查询相关信息
     */
    public ThreadStatus getMessage(long id) {
        // Looks up by msg_id as a string argument; only the first matching row is read.
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(MessageSendControl$MessageSendEntry.TABLE_NAME, null, // projection
                MessageSendControl$MessageSendEntry.msg_id.name() + "=?", new String[] {
                    String.valueOf(id)
                }, // selectionArgs
                null, // groupBy
                null, // having
                null); // sortOrder

        // id 查不到任何信息 则返回空的status
        ThreadStatus status = new ThreadStatus();
        // When nothing matches, a freshly constructed ThreadStatus is returned rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status.setStatus(cursor.getInt(MessageSendControl$MessageSendEntry.status.ordinal()));
                status.setId(cursor.getString(MessageSendControl$MessageSendEntry.msg_id.ordinal()));
                status.setThreadId(cursor.getString(MessageSendControl$MessageSendEntry.thread_id.ordinal()));
                status.setRId(cursor.getString(MessageSendControl$MessageSendEntry.r_msg_id.ordinal()));
                status.setRThreadId(cursor.getString(MessageSendControl$MessageSendEntry.r_thread_id.ordinal()));
                status.setThreadKey(cursor.getString(MessageSendControl$MessageSendEntry.content.ordinal()));
            }
            cursor.close();
        }
        return status;
    }

    /**
     * 清空当前数据
     */
    public void reset() {
        // Clearing is handed to runTask as a MessageSendDelete task and does not happen on the
        // calling thread.
        DatabaseTask task = new MessageSendDelete(this);
        runTask(task);
    }

    public void reloadMessages() {
        // Reloading only clears the stored records; nothing is read back.
        reset();
    }

    /**
     * insertMessage 把当前发送的短信扣上的msgid作为 key 异步存入数据库中
     * 
     * @param msgId
     *            发送端扣上的id
     * @param content
     *            短信内容
     */
    public void insertMessage(String rThreadId, String rMsgId, long threadId, long msgId, String tel,
            String content, int status) {
        // Only the two r_ values are normalized; a null tel or content is passed into
        // ContentValues as it is.
        rThreadId = nullToEmpty(rThreadId);
        rMsgId = nullToEmpty(rMsgId);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageSendControl$MessageSendEntry.r_thread_id.name(), (rThreadId));
        contentValues.put(MessageSendControl$MessageSendEntry.r_msg_id.name(), (rMsgId));
        contentValues.put(MessageSendControl$MessageSendEntry.thread_id.name(), (threadId));
        contentValues.put(MessageSendControl$MessageSendEntry.msg_id.name(), (msgId));
        contentValues.put(MessageSendControl$MessageSendEntry.tel.name(), (tel));
        contentValues.put(MessageSendControl$MessageSendEntry.content.name(), (content));
        contentValues.put(MessageSendControl$MessageSendEntry.status.name(), (status));
        // The insert is handed to runTask as a MessageSendInsert task instead of being written on
        // the calling thread.
        DatabaseTask task = new MessageSendInsert(this, contentValues);
        runTask(task);
    }

    public void updateStatus(long key, int status) {
        // Only the status column is changed, on every row whose msg_id equals key.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageSendControl$MessageSendEntry.status.name(), status);

        String where = MessageSendControl$MessageSendEntry.msg_id.name() + "=?";
        String[] whereArgs = new String[] {
            String.valueOf(key)
        };
        // Handed to runTask like the other writes. If no row has this msg_id yet, the update
        // matches nothing.
        DatabaseTask task = new MessageSendUpdate(this, contentValues, where, whereArgs);
        runTask(task);
    }

    /**
     * 按r_msg_id查询发送状态，查不到时返回Integer.MIN_VALUE
     * 
     * @return status
     */
    public int getStatusByRMsgId(String rMsgId) {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query(MessageSendControl$MessageSendEntry.TABLE_NAME, null, // projection
                MessageSendControl$MessageSendEntry.r_msg_id.name() + "=?", new String[] {
                    rMsgId
                }, // selectionArgs
                null, // groupBy
                null, // having
                null); // sortOrder
        // Integer.MIN_VALUE marks a missing row or a null cursor, so callers can tell it apart
        // from any real status.
        int status = Integer.MIN_VALUE;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads the first matching row only, and reads the column by ordinal.
                status = cursor.getInt(MessageSendControl$MessageSendEntry.status.ordinal());
            }
            cursor.close();
        }
        return status;
    }
}
