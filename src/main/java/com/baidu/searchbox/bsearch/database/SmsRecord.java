/*
 * Reads one row of the system SMS cursor into the values that sms_table stores: the message id, a
 * change hash of id and date, the thread id, and the body passed through markMixedScript. SmsTable
 * also calls the static readId and computeHashcode while it scans the cursor.
 */
package com.baidu.searchbox.bsearch.database;

import android.database.Cursor;

import com.baidu.searchbox.bsearch.SuggestionHighlighter;

// @see SmsTable
public class SmsRecord extends BaseRecord {
    /**
     * Cached on first use for every cursor, so all cursors must share one column layout.
     */
    private static int idIndex = -1;
    private static int dateIndex = -1;
    private static int threadIdIndex = -1;
    private static int bodyIndex = -1;
    public static SuggestionHighlighter formatter = new SuggestionHighlighter();
    public int recordId = 0;
    public int originalId = 0;
    public int hashcode = 0;
    public int threadId = 0;
    public String formattedBody = "";

    public SmsRecord(Cursor cursor, int position) {
        if (threadIdIndex < 0) {
            threadIdIndex = cursor.getColumnIndex("thread_id");
        }
        if (bodyIndex < 0) {
            bodyIndex = cursor.getColumnIndex("body");
        }
        // This moves the shared cursor. Position 0 and anything below it both mean the first row.
        if (position <= 0) {
            cursor.moveToFirst();
        } else {
            cursor.moveToPosition(position);
        }
        this.originalId = readId(cursor);
        this.hashcode = computeHashcode(cursor);

        this.threadId = (int) cursor.getLong(threadIdIndex);
        this.formattedBody = formatter.markMixedScript(cursor.getString(bodyIndex));
    }

    static int readId(Cursor cursor) {
        if (idIndex < 0) {
            idIndex = cursor.getColumnIndex("_id");
        }
        return cursor.getInt(idIndex);
    }

    /**
     * Joins id and date, e.g. id 7 and date 100 hash "7_100".
     */
    static int computeHashcode(Cursor cursor) {
        if (dateIndex < 0) {
            dateIndex = cursor.getColumnIndex("date");
        }
        return (readId(cursor) + "_" + cursor.getInt(dateIndex)).hashCode();
    }
}
