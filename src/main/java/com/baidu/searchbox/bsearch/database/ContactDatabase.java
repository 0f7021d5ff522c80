/*
 * Keeps a local contacts_table in step with the system contacts provider and searches it. isReady
 * reads each raw contact's id and version and compares them with the stored hash codes. It deletes
 * rows for the ids that compareHashcodes puts in its delete and update lists, then rebuilds rows
 * for its insert and update lists through insertContacts and insertRecord. query2 matches a query
 * against names, phone numbers, other data and, for all-letter queries, the pinyin columns. Name
 * and other-data strings are marked with markMixedScript on both the insert side and the query
 * side.
 */
package com.baidu.searchbox.bsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox.bsearch.SuggestionHighlighter;
import com.baidu.searchbox.bsearch.result.ContactSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactDatabase extends BaseTable {

	private static ContactDatabase instance = null;

	/**
	 * Only the first call's context and database are kept; later calls return that instance
	 * whatever they pass.
	 */
	public static ContactDatabase getInstance(Context context, SQLiteDatabase database) {
		if (instance == null)
			instance = new ContactDatabase(context,database);
		return instance;
	}

	public ContactDatabase(Context context, SQLiteDatabase database) {
		this.context = context;
		this.database = database;
	}
	
	/**
	 * Returns null when rawQuery throws SQLException; otherwise the open cursor is handed to a
	 * ContactSearchResult and not closed here.
	 */
	@Override
    public Cursor query2(SearchableInfo searchable, String query, int limit) {
        Cursor cursor = null;
        ContactSearchResult searchresult = null;
        try {
	        // The unmarked plainPattern is used only against the pinyin columns.
	        String plainPattern = "%" + query + "%";//format the query string
	        // markedPattern goes through the same markMixedScript as the names and other data stored by
	        // insertRecord, so both sides compare in the same form.
	        String markedPattern = "%" + ContactRecord2.formatter.markMixedScript(query) + "%";//format the query string
	
	        String sql = null;
	        String[] args;
	        // Queries not judged all English letters search only the name, phone and other-data
	        // columns.
	        if (!SuggestionHighlighter.isAllEnglishLetters(query)) {
	            sql = new StringBuilder().append("SELECT * FROM contacts_table WHERE ").append("contacts_name LIKE ? OR ").append("contacts_phone_num LIKE ? OR ").append("contacts_all_infos LIKE ?").toString();
	            args = new String[] {markedPattern, markedPattern, markedPattern};
	        }else{
	            // substring(0, 1) needs query to be non-empty. A row matches if its short pinyin
	            // contains query, or if it contains the first letter while the full pinyin contains query.
	            // For "zh" that means "z" in the short form and "zh" in the full one.
	            String firstLetterPattern = "%" + query.substring(0, 1) + "%";
	            sql = "SELECT * FROM contacts_table WHERE "
	            		+ "contacts_simple_pin_yin LIKE ? OR "
	            		+ "(contacts_simple_pin_yin LIKE ? AND contacts_pin_yin LIKE ?) OR "
	                   + "contacts_name LIKE ? OR "
	                   + "contacts_phone_num LIKE ? OR "
	                   + "contacts_all_infos LIKE ?";
	            args = new String[] {plainPattern, firstLetterPattern, plainPattern, markedPattern, markedPattern, markedPattern};
	        }
	        // limit is appended as the row limit; rows rank by priority, then by most recent click.
	        sql = sql + " ORDER BY priority DESC,click_date DESC LIMIT 0," + limit;
	        // Only the patterns are bound as parameters; limit is joined into the SQL text as an
	        // int.
	        cursor = database.rawQuery(sql, args);
        } catch (SQLException e) {
            e.printStackTrace();
            if (cursor != null)
            {
                try{
                    cursor.close();
                }catch(SQLException sqlexception1)
                {
                    sqlexception1.printStackTrace();
                }catch(IllegalStateException illegalstateexception)
                {
                    illegalstateexception.printStackTrace();
                }
                cursor = null;
            }
        }
        if (cursor != null) {
            searchresult = new ContactSearchResult(context, searchable, query, cursor);
        }
        return searchresult;
    }
	/*
	  操作联系人索引表
	  所有调用由本类调用
	 */
    private int insertContacts(List list,HashMap baseIds) { 
        // Returns the number of contacts written before the last one. A null or empty list returns
        // 0 without opening a transaction.
        int num = 0;
        if (list == null||list.size()==0)
            return num;
        Cursor cursor = null;
        try {
            database.beginTransaction();
            // set gives exact membership tests, while minId and maxId bound one range query that
            // covers every requested id.
            Set set = new HashSet();
            int minId = 0x7fffffff;
            int maxId = -1;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Integer rawContactId = (Integer) iterator.next();
                set.add(rawContactId);
                if (rawContactId>maxId) {
                    maxId = rawContactId.intValue();
                }

                if (rawContactId<minId) {
                    minId = rawContactId.intValue();
                }
            }

            // The bounds overwrite the first two slots of the shared static MIMETYPE_FILTERS
            // array, which serves as the selection args. Example: list [5, 9, 7] gives "4" and
            // "10", so data rows of ids 5 through 9 come back.
            MIMETYPE_FILTERS[0] = String.valueOf(minId - 1);
            MIMETYPE_FILTERS[1] = String.valueOf(maxId + 1);
            
            /* 条件说明：
                     * 1、raw_contact_id 大于 (minId - 1)，即大于等于 minId
                     * 2、raw_contact_id 小于 (maxId + 1)，即小于等于 maxId
                     * 3、mimetype 为 MIMETYPE_FILTERS 中列出的类型之一
             */
            cursor = context.getContentResolver().query(android.provider.ContactsContract.Data.CONTENT_URI, DATA_COLUMNS, "(raw_contact_id>? AND raw_contact_id<?) AND (mimetype=? OR mimetype=? OR mimetype=? OR mimetype=? OR mimetype=? OR mimetype=? OR mimetype=?)", MIMETYPE_FILTERS, "raw_contact_id ASC");
            
            // Rows come sorted by raw_contact_id, so one contact's rows are contiguous. record
            // accumulates them and is written out when a different in-list id appears, provided it
            // gathered phone numbers or other data.
            ContactRecord2 record = new ContactRecord2();

            // With a null or empty cursor nothing is written, but the transaction is still marked
            // successful.
            if (cursor != null && cursor.getCount() > 0)
            {
                int id = 0;
                boolean accumulated = false;

                cursor.moveToFirst();
                do
                {

                    /* 读取数据条目中的联系人 raw_contact_id */
                    id = record.readRawContactId(cursor);
                    // Rows inside the range whose id is not in list, such as ids 6 and 8 in the
                    // example above, are skipped.
                    if (set.contains(id))
                    {
                        // The pending contact is written only when the new id differs from it and
                        // it gathered phone numbers or other data; otherwise it is not written at
                        // this point.
                        if (record.isDifferentContact(id) &&((record.phoneNumbers != null && record.phoneNumbers.length() > 0) || (record.otherData != null && record.otherData.length() > 0)))
                        {
                            insertRecord(record);
                            num++;
                        }

                        record.accumulate(cursor, id, baseIds);
                        accumulated = true;
                    }
                } while (cursor.moveToNext());

                // Writes the contact still being accumulated when any row belonged to list.
                // This insert is not counted in num.
                if (accumulated) {
                    insertRecord(record);
                }
            }
            // Reached only when nothing above threw SQLException; without it, endTransaction in
            // finally rolls back every insert made in this call.
            database.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException sqlexception2) {
                sqlexception2.printStackTrace();
            }

            if (cursor != null)
            {
                try {
                    cursor.close();
                } catch (SQLException sqlexception1) {
                    sqlexception1.printStackTrace();
                } catch (IllegalStateException illegalstateexception) {
                    illegalstateexception.printStackTrace();
                }
            }
        }
        
        return num;
    }
    
    /**
     * Name and other data are stored marked so that query2's marked pattern matches them. Columns left
     * out stay NULL and match no LIKE; priority and the click fields are never set here.
     */
    private void insertRecord(ContactRecord2 record) {
        ContentValues values = new ContentValues();
        // The marked strings are assigned back into record, so record holds the marked forms after
        // this call.
        record.displayName = ContactRecord2.formatter.markMixedScript(record.displayName);
        record.otherData = ContactRecord2.formatter.markMixedScript(record.otherData);
        // original_id is the column deleteRecords matches on.
        values.put("original_id", Integer.valueOf(record.rawContactId));
        values.put("hashcode", Integer.valueOf(record.hashcode));
        // The two pinyin columns are filled only together with a non-empty name, from namePrefix
        // and nameSuffix respectively.
        if (record.displayName != null && record.displayName.length() > 0)
        {
            values.put("contacts_name", record.displayName);
            values.put("contacts_pin_yin", record.namePrefix);
            values.put("contacts_simple_pin_yin", record.nameSuffix);
        }
        if (record.phoneNumbers != null && record.phoneNumbers.length() > 0)
	        values.put("contacts_phone_num", record.phoneNumbers);
        if (record.lookupKey != null && record.lookupKey.length() > 0)
	        values.put("contacts_lookup", record.lookupKey);
        if (record.otherData != null && record.otherData.length() > 0)
	        values.put("contacts_all_infos", record.otherData);
        database.insert("contacts_table", null, values);
    }

    /**
     * Removes every row whose original_id is in list, within one transaction. On SQLException the
     * trace is printed and the deletes already made are rolled back. list must be non-null.
     */
    private void deleteRecords(List list) {
        try {
            database.beginTransaction();
            int i;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Integer integer = (Integer) iterator.next();
                i = integer;
                database.delete("contacts_table", "original_id=" + i, null);
            }

            database.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (SQLException sqlexception1) {
                sqlexception1.printStackTrace();
            }
        }
    }
	
	@Override
	public void createTable() {
		// With no database the call does nothing; IF NOT EXISTS lets it run again on an existing
		// table.
		if(database == null)
		    return;
		
    	  database.execSQL("CREATE TABLE IF NOT EXISTS " + "contacts_table"  
    		      + " (id INTEGER PRIMARY KEY," + "original_id INTEGER," +  
    		      "hashcode INTEGER," + 
    		      "contacts_name VARCHAR," +  
    		      "contacts_pin_yin VARCHAR," +  
    		      "contacts_simple_pin_yin VARCHAR," +
    		      "contacts_lookup VARCHAR," +  
    		      "contacts_phone_num VARCHAR," +  
    		      "contacts_all_infos VARCHAR," +  
    		      "click_key_hashcode VARCHAR," +  
    		      "click_date INTEGER," +  
    		      "click_times INTEGER," +  
    		      "priority INTEGER)");  
    	}

    /**
     * Projection for the raw-contacts query in isReady: each raw contact's id and its version.
     */
    public static final String CONTACT_ID_COLUMNS[] = {
        "_id",
        "version"
    };
    /**
     * Projection for the data rows fetched in insertContacts.
     */
    public static final String DATA_COLUMNS[] = {
        "raw_contact_id",
        "data1",
        "mimetype",
        "lookup"
    };
    /**
     * Nine selection args for insertContacts' query. The two raw_contact_id bounds come first and
     * are overwritten before each use; the seven mimetypes that follow fill the seven mimetype
     * placeholders.
     */
    public static final String MIMETYPE_FILTERS[] = {
        String.valueOf(0), String.valueOf(0x7fffffff), "vnd.android.cursor.item/organization", "vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2", "vnd.android.cursor.item/im", "vnd.android.cursor.item/nickname", "vnd.android.cursor.item/postal-address_v2", "vnd.android.cursor.item/name"
    };
	@Override
    public boolean isReady()
    {
        Cursor cursor = null;
        boolean result = false;
        try
        {
	        // A null cursor returns false before the table is touched.
	        cursor = context.getContentResolver().query(android.provider.ContactsContract.RawContacts.CONTENT_URI, CONTACT_ID_COLUMNS, null, null, null);
	        if (cursor == null) 
	            return false;
	
	        // Both maps receive the same id-to-version pairs. hashcodes is compared with
	        // loadHashcodes' result, and baseIds is passed on to the records built in
	        // insertContacts.
	        HashMap hashcodes = new HashMap();
	        HashMap baseIds = new HashMap();
	
	        int id;
	        int version;
	        if (cursor.getCount() > 0)
	        {
	            cursor.moveToFirst();
	            do
	            {
	                id = ContactRecord2.readId(cursor);
	                version = ContactRecord2.readVersion(cursor);
	                hashcodes.put(id, version);
	                baseIds.put(id, version);
	            } while (cursor.moveToNext());
	        }
	
	
	        HashMap hashcodesDb = loadHashcodes();
	        List deletes = new ArrayList();
	        List inserts = new ArrayList();
	        List updates = new ArrayList();
	        compareHashcodes(hashcodesDb, hashcodes, deletes, inserts, updates);
	        int updatedId;
	
	        // The update clause adds each updated id to inserts after the body has added it to
	        // deletes, so a changed contact's rows are removed and rebuilt.
	        for (Iterator iterator = updates.iterator(); iterator.hasNext(); inserts.add(updatedId)) {
	            updatedId = (Integer)iterator.next();
	            deletes.add(updatedId);
	        }
	        // Deletes run before inserts so a rebuilt contact does not keep its old rows. With no
	        // database nothing is written, yet true is still returned.
	        if (database != null) {
	            deleteRecords(deletes);
	            insertContacts(inserts,baseIds);
	        }
	
	        return true;
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        } finally {
            if (cursor != null)
            {
                try {
                    cursor.close();
                } catch (SQLException sqlexception1) {
                    sqlexception1.printStackTrace();
                } catch (IllegalStateException illegalstateexception) {
                    illegalstateexception.printStackTrace();
                }
            }
        }
        // result stays false, so only an SQLException thrown here leads to this return. The two
        // helpers catch their own SQLExceptions, which therefore do not change the result.
        return result;
    }

	@Override
	public String getTableName() {
		// Same table name the SQL in this class uses.
		return "contacts_table";
	}

}
