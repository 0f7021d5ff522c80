/*
 * Folds the data rows of a contacts cursor into one reusable record per raw contact. The caller
 * feeds rows one at a time to accumulate, passing each row's raw contact id and a map from wanted
 * ids to their hashes. Rows whose ids are not in the map are skipped, and a new id resets the
 * record and takes its hash from the map. isDifferentContact tells the caller that a new contact
 * has begun, so the finished record can be read before accumulate resets it.
 */
package com.baidu.searchbox.bsearch.database;

import android.database.Cursor;

import com.baidu.searchbox.bsearch.PinyinUtils;
import com.baidu.searchbox.bsearch.SuggestionHighlighter;

import java.util.HashMap;

// 将同一联系人的多行数据合并为一条记录
public class ContactRecord2 extends BaseRecord {
    /**
     * Column indexes are cached once for all instances, so every cursor passed in must share the
     * column layout of the first one seen.
     */
    private static int versionIndex = -1;
    private static int idIndex = -1;
    private static int data1Index = -1;
    private static int rawContactIdIndex = -1;
    private static int mimetypeIndex = -1;
    private static int lookupIndex = -1;
    public static SuggestionHighlighter formatter = new SuggestionHighlighter();
    public int recordId = -1;
    public int rawContactId = -1;
    public int hashcode = 0;
    public String displayName = "";
    public String namePrefix = "";
    public String nameSuffix = "";
    public String lookupKey = "";
    public String phoneNumbers = "";
    public String otherData = "";

    static int readVersion(Cursor cursor) {
        if (versionIndex < 0) {
            versionIndex = cursor.getColumnIndex("version");
        }
        return cursor.getInt(versionIndex);
    }

    static int readId(Cursor cursor) {
        if (idIndex < 0) {
            idIndex = cursor.getColumnIndex("_id");
        }
        return cursor.getInt(idIndex);
    }

    public int readRawContactId(Cursor cursor) {
        if (rawContactIdIndex < 0) {
            rawContactIdIndex = cursor.getColumnIndex("raw_contact_id");
        }
        return cursor.getInt(rawContactIdIndex);
    }

    public void reset() {
        this.recordId = -1;
        this.rawContactId = -1;
        this.hashcode = 0;
        this.displayName = "";
        this.namePrefix = "";
        this.nameSuffix = "";
        this.lookupKey = "";
        this.phoneNumbers = "";
        this.otherData = "";
    }

    public void accumulate(Cursor cursor, int id, HashMap<Integer, Integer> hashMap) {
        if (data1Index < 0) {
            data1Index = cursor.getColumnIndex("data1");
        }
        if (rawContactIdIndex < 0) {
            rawContactIdIndex = cursor.getColumnIndex("raw_contact_id");
        }
        if (mimetypeIndex < 0) {
            mimetypeIndex = cursor.getColumnIndex("mimetype");
        }
        if (lookupIndex < 0) {
            lookupIndex = cursor.getColumnIndex("lookup");
        }
        String mimetype = cursor.getString(mimetypeIndex);
        if (hashMap.containsKey(Integer.valueOf(id))) {
            // Rows of one contact must arrive together. A row with another wanted id throws away
            // everything gathered so far.
            if (id != this.rawContactId) {
                reset();
                this.rawContactId = id;
                this.hashcode = hashMap.get(Integer.valueOf(id)).intValue();
            }

            String data1 = cursor.getString(data1Index);
            if (data1 != null && data1.length() != 0) {
                // The lookup key comes from the first row whose data1 is non-empty.
                if (lookupKey == null || lookupKey.length() == 0) {
                    lookupKey = cursor.getString(lookupIndex);
                }

                if (mimetype.equals("vnd.android.cursor.item/name")) {
                    // Only the first name row with data counts. Later name rows return early.
                    if (displayName != null && displayName.length() != 0) {
                        return;
                    }
                    displayName = data1;
                    String[] splitString = PinyinUtils.getSearchKeys(displayName);
                    namePrefix = splitString[0];
                    nameSuffix = splitString[1];
                } else if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
                    // Numbers are joined by the separator: rows 123 then 456 give "123//.#!%456".
                    // Other data types are joined the same way into otherData.
                    if (phoneNumbers == null) {
                        phoneNumbers = "";
                    } else if (phoneNumbers.length() > 0) {
                        phoneNumbers += "//.#!%";
                    }
                    phoneNumbers += data1;
                } else {
                    if (otherData == null) {
                        otherData = "";
                    } else if (otherData.length() > 0) {
                        otherData += "//.#!%";
                    }
                    otherData += data1;
                }
            }
        }
    }

    /**
     * Stays false before the first kept row, while rawContactId is still -1, so an empty record is
     * not taken for a finished contact.
     */
    public boolean isDifferentContact(int id) {
        return id != this.rawContactId && this.rawContactId != -1;
    }
}
