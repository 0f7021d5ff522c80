/*
 * Remembers playback positions per source URL in a Hashtable backed by the SQLite table cache
 * (src_url, dest_url, last_position, access_time). getPosition reads memory first and loads a
 * missing entry from the table into memory. savePosition writes memory, then updates the row or
 * inserts one when none was updated. Both methods are synchronized on the instance.
 */
package com.baidu.searchbox.video.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.video.Logger;

import java.util.Hashtable;

public class SqliteCache extends CacheFlags {
	private CacheDbHelper database;
	private Hashtable<String, CacheEntry> entries;
	
	public SqliteCache(Context ctx) {
		entries = new Hashtable<String, CacheEntry>();
		database = new CacheDbHelper(ctx);
		
		addFlag(SQL);
	}

	// 查询缓存记录
	private CacheEntry queryEntry(String sourceUrl) {
		// Stays null when no row matches or the query fails; getPosition then reports 0.
		CacheEntry entry = null;
		Cursor cursor = null;
		try {
			String[] columns = {
					"dest_url",
					"last_position",
					"access_time"
			};
			
			SQLiteDatabase db = database.getWritableDatabase();
			
			cursor = db.query("cache", 
					columns, 
					"src_url = ?", 
					new String[] { sourceUrl }, 
					null, 
					null, 
					null);
	
			if(cursor != null) {
				// With several rows for one URL, the last row read wins.
				while (cursor.moveToNext()) {
					String destUrl = cursor.getString(cursor.getColumnIndex("dest_url"));
					int lastPos = cursor.getInt(cursor.getColumnIndex("last_position"));
					long accessTime = cursor.getLong(cursor.getColumnIndex("access_time"));
					
					entry = new CacheEntry(destUrl, lastPos, accessTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("SimpleCache", "error: " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return entry;
	}
	
	// 插入一行数据
	private void insertRow(String sourceUrl, String destUrl, int lastPos, long accessTime) {
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("src_url", sourceUrl);
			values.put("dest_url", destUrl);
			values.put("last_position", lastPos);
			values.put("access_time", accessTime);
			
			// A constraint failure is only logged; other SQL errors reach the caller.
			db.insertOrThrow("cache", 
					null, 
					values);
		} catch (SQLiteConstraintException e) {
			// 唯一性约束失败
			Logger.debug("SimpleCache", "constraint e = " + e.getMessage());
		}
	}
	
	// 获取播放位置
	public synchronized int getPosition(String sourceUrl) {
		int lastPos = 0;
		// Flags are checked in the order NONE, NORMAL, SQL, and the first one set decides. The
		// constructor sets only SQL, and an unknown URL gives 0.
		if (hasFlag(NONE)) {	// 无缓存
		} else if (hasFlag(NORMAL)) {	// 普通缓存
			CacheEntry entry = entries.get(sourceUrl);
			if(entry != null){
				lastPos = entry.position;
			}
		} else if (hasFlag(SQL)) {	// sql 缓存
			CacheEntry entry = entries.get(sourceUrl);
			if(entry != null){
				lastPos = entry.position;
			}else{
				entry = queryEntry(sourceUrl);
				if(entry != null){
					lastPos = entry.position;
					entries.put(sourceUrl, entry);
				}
			}
		}

        return lastPos;
	}

	// 更新一行数据
	public int updateRow(String sourceUrl, int position, long accessTime) {
		// Leaves dest_url untouched and returns the number of rows changed, so 0 means no row
		// exists yet.
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("src_url", sourceUrl);
		values.put("last_position", position);
		values.put("access_time", accessTime);
		
		return db.update("cache", 
				values, 
				"src_url = ?", 
				new String[] { sourceUrl });
	}
	
	// 保存播放位置
	public synchronized void savePosition(String sourceUrl, String destUrl, int lastPos, long accessTime) {
		CacheEntry entry = entries.get(sourceUrl);
		// An existing entry gets only the new position: its destUrl and accessTime stay as first
		// stored, while the table row gets the new accessTime.
		if(entry != null){
			entry.position = lastPos;
		}else{
			entry = new CacheEntry(destUrl, lastPos, accessTime);
		}
		
		entries.put(sourceUrl, entry);
		
		if (hasFlag(SQL)) {
			// Updating first keeps a stored URL from being inserted twice.
			if (updateRow(sourceUrl, lastPos, accessTime) > 0) {
			} else {	// 不存在，插入新行
				insertRow(sourceUrl, destUrl, lastPos, accessTime);
			}
		}
	}
}
