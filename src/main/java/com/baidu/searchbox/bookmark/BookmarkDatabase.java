/*
 * Reads and writes bookmark, history and folder rows through a content provider with two URIs: one
 * table whose rows carry a bookmark flag plus a visit count and last-visit date, and one table of
 * folder names. A row flagged 1 is a bookmark, and a row flagged 0 with visits and a date is only
 * a history entry, so one row can be both a bookmark and a visited page. Selections are built as
 * SQL strings with values escaped by DatabaseUtils. Several methods read cursor columns by
 * position, so they depend on the order of PROJECTION. Clearing history keeps bookmarked rows and
 * only resets their visit fields, while unflagged rows are deleted.
 */
package com.baidu.searchbox.bookmark;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.browser.ParsedUrl;
import com.baidu.searchbox.database.VisitedSiteControl;

import java.util.Date;

import org.apache.http.ParseException;

public final class BookmarkDatabase {

	private static final String TAG = BookmarkDatabase.class.getSimpleName();
	
	public static final Uri BOOKMARKS_URI = Uri.parse("content://com.baidu.searchbox_zte.baidusearch_bookmark/bookmarks");
	public static final Uri DIRECTORIES_URI = Uri.parse("content://com.baidu.searchbox_zte.baidusearch_bookmark/bookmarksdir");

	/**
	 * Folder used when a bookmark's folder is empty and for every new history row. It is not
	 * assigned in this class, so whatever it holds at call time is what gets written.
	 */
	public static String defaultFolder;

	private static final String[] SCHEMES = { "http:", "https:" };

	/**
	 * Methods here read columns by index, so this order is relied on: 0 is _id, 2 is title, 5 is
	 * visits and 9 is the bookmark flag. Inserting a column earlier in the list shifts all of
	 * those reads.
	 */
	public static final String PROJECTION[] = {
	        "_id",
	        BookmarkColumns.FOLDER,
	        BookmarkColumns.TITLE,
	        BookmarkColumns.URL,
	        BookmarkColumns.DESCRIPTION,
	        BookmarkColumns.VISITS,
	        BookmarkColumns.DATE,
	        BookmarkColumns.CREATED,
	        BookmarkColumns.FAVICON,
	        BookmarkColumns.BOOKMARK,
	        BookmarkColumns.THUMBNAIL };
	
	public static final String DIRECTORY_PROJECTION[] = { "_id", "name",
			"created" };

	private BookmarkDatabase() {
	}

	/**
	 * Appends only the operator, and the caller must append the flag value right after it, as
	 * hasHistory does with 1.
	 */
	public static void appendFlagClause(StringBuilder sb) {
		sb.append(" AND " + BookmarkColumns.BOOKMARK + " = ");
	}

	/**
	 * Like appendFlagClause, these leave the operand to the caller, which appends an escaped
	 * string next.
	 */
	private static void appendOrUrlClause(StringBuilder sb) {
		sb.append(" OR " + BookmarkColumns.URL + " = ");
	}

	private static void appendAndFolderClause(StringBuilder sb) {
		sb.append(" AND " + BookmarkColumns.FOLDER + " = ");
	}

	/**
	 * A null selection makes removeRows act on every row: unflagged rows are deleted, and
	 * bookmarks have their visits and date reset to 0.
	 */
	public static boolean clearBookmarks(ContentResolver cr) {
		return removeRows(cr, null);
	}

	/**
	 * Overwrites the title, normalized URL and folder of the row with this _id. It returns true
	 * whether or not a row was changed.
	 */
	public static boolean updateBookmark(ContentResolver cr, BookmarkItem bitem, int id) {
		ContentValues values = new ContentValues();
		values.put(BookmarkColumns.TITLE, bitem.title);
		values.put(BookmarkColumns.URL, normalizeUrl(bitem.getUrl()));
		values.put(BookmarkColumns.FOLDER, bitem.folder);
		cr.update(BOOKMARKS_URI, values, "_id = " + id, null);
		return true;
	}
	
	/**
	 * True when at least one folder row has exactly this name. False for null arguments or when
	 * the provider returns no cursor.
	 */
	public static boolean directoryExists(ContentResolver cr, BookmarkDirectory directory) {
		if (cr == null || directory == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder("name = ");
		DatabaseUtils.appendEscapedSQLString(sb, directory.name);
		Cursor source = cr.query(DIRECTORIES_URI, DIRECTORY_PROJECTION,
		        sb.toString(), null, null);
		if (source == null) {
			return false;
		} else {
			int count = source.getCount();
			source.close();
			return count > 0;
		}
	}
	
	/**
	 * Takes the column name from VisitedSiteControl and hands the equality to removeRows. A
	 * bookmarked row for this URL survives with its history reset, while an unflagged one is
	 * deleted.
	 */
	public static boolean removeByUrl(ContentResolver cr, String url) {
		StringBuilder selection = new StringBuilder(
		        VisitedSiteControl.BookmarksTable.url.name() + " = "); //$NON-NLS-1$
		DatabaseUtils.appendEscapedSQLString(selection, url);
		return removeRows(cr, selection.toString());
	}

	private static String normalizeUrl(String url) {
		String ret = url;
		try {
			if ((!TextUtils.isEmpty(url))) {
				ParsedUrl parsedUrl = new ParsedUrl(url);
				if (parsedUrl.host.indexOf(".gbza") != -1 && !url.startsWith("http://g"))
					ret = url.replace("http://", "http://g");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * True when a row with exactly this URL has bookmark flag 1. History-only rows do not count,
	 * and unlike hasBookmark the folder is ignored.
	 */
	public static boolean hasHistory(ContentResolver cr, BookmarkItem bookmarkItem) {
		StringBuilder sb = new StringBuilder(BookmarkColumns.URL + " = ");
		DatabaseUtils.appendEscapedSQLString(sb, bookmarkItem.url);
		appendFlagClause(sb);
		long flag = 1;
		sb.append(flag);
		Cursor source = queryBookmarks(null, cr, sb.toString(), null, null);
		if (source != null) {
			int count = source.getCount();
			source.close();
			return count > 0;
		}
		return false;
	}

	/**
	 * Same test as hasHistory, but the folder must also match exactly, so the same URL bookmarked
	 * in another folder yields false.
	 */
	public static boolean hasBookmark(ContentResolver cr, BookmarkItem bookmarkItem) {
		StringBuilder sb = new StringBuilder(BookmarkColumns.URL + " = ");
		DatabaseUtils.appendEscapedSQLString(sb, bookmarkItem.url);
		appendAndFolderClause(sb);
		DatabaseUtils.appendEscapedSQLString(sb, bookmarkItem.folder);
		appendFlagClause(sb);
		long flag = 1;
		sb.append(flag);
		Cursor source = queryBookmarks(null, cr, sb.toString(), null, null);
		if (source != null) {
			int count = source.getCount();
			source.close();
			return count > 0;
		}
		return false;
	}

	/**
	 * Resets or deletes each row matching selection, and a null selection matches all rows.
	 * Returns true after the work, or when nothing matched. Returns false for a null resolver or
	 * for an IllegalStateException from the cursor.
	 */
	public static boolean removeRows(ContentResolver cr, String selection) {
		if (cr == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = cr.query(BOOKMARKS_URI, PROJECTION, selection, null,
			        null);
			if (cursor.moveToFirst()) {
				boolean noBookmark = true;
				boolean match = false;
				StringBuffer tempSelection = new StringBuffer();
				do {
					// Column 9 is the bookmark flag, and only flagged rows are collected for the
					// reset.
					match = cursor.getInt(9) == 1;
					if (match) {
						// noBookmark doubles as a first-term marker so that " OR " appears only
						// between terms. For example, ids 3 and 7 give "( _id = 3 ) OR ( _id = 7
						// )".
						if (noBookmark) {
							noBookmark = false;
						} else {
							tempSelection.append(" OR ");
						}
						tempSelection.append("( _id = ");
						tempSelection.append(cursor.getInt(0));
						tempSelection.append(" )");
					}
				} while (cursor.moveToNext());
				// Bookmarks keep their row but lose their history, which drops them out of the
				// default visits > 0 AND date > 0 filter in queryHistories.
				if (noBookmark == false) {
					ContentValues values = new ContentValues();
					values.put(BookmarkColumns.VISITS, Integer.valueOf(0));
					values.put(BookmarkColumns.DATE, Integer.valueOf(0));
					cr.update(BOOKMARKS_URI, values,
					        tempSelection.toString(), null);
				}
				// The flag test is ANDed with the caller's selection, so only unflagged rows
				// within the same match are deleted.
				String tempWhere = BookmarkColumns.BOOKMARK + " = 0";
				if (selection != null) {
					tempWhere = tempWhere + " AND " + selection;
				}
				cr.delete(BOOKMARKS_URI, tempWhere, null);
			}
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	/**
	 * False for null. Only the prefix is checked, so "http:" on its own counts.
	 */
	public static boolean isHttpUrl(String url) {
		if (url != null) {
			for (int i = 0; i < SCHEMES.length; i++) {
				if (url.startsWith(SCHEMES[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Normalizes the URL and stores it back into item, then looks up rows with that URL in the
	 * target folder; an empty folder means defaultFolder. Returns true when a row was promoted or
	 * inserted. Returns false for null input, a null cursor, a duplicate title or an
	 * IllegalStateException.
	 */
	public static boolean addBookmark(Context context, ContentResolver cr, BookmarkItem item) {
		if (cr == null || item == null) {
			return false;
		}
		
		item.setUrl(normalizeUrl(item.getUrl()));
		Date date = new Date();
		long time = date.getTime();
		ContentValues values = new ContentValues();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder(BookmarkColumns.URL + " = ");
			DatabaseUtils.appendEscapedSQLString(sb, item.url);
			appendAndFolderClause(sb);
			DatabaseUtils.appendEscapedSQLString(sb, TextUtils.isEmpty(item.folder) ? defaultFolder : item.folder);
			cursor = queryBookmarks(context, cr, sb.toString(), null, null);
			if (cursor == null) {
				return false;
			}
			int oldBookmarks;
			// Only the first match is checked. If it is a history-only row, it becomes the
			// bookmark in place and keeps its visits, date and folder.
			if (cursor.moveToFirst() && cursor.getInt(9) == 0) {
				values.put(BookmarkColumns.CREATED, time);
				values.put(BookmarkColumns.TITLE, item.title);
				values.put(BookmarkColumns.URL, item.url);
				values.put(BookmarkColumns.DESCRIPTION, item.description);
				values.put(BookmarkColumns.BOOKMARK, 1);
				cr.update(BOOKMARKS_URI, values, "_id = " + cursor.getInt(0), null);
				return true;
			}
			oldBookmarks = cursor.getCount();

			// Any match with the same title counts as a duplicate. The same URL and folder with a
			// different title still adds a new row.
			for (int i = 0; i < oldBookmarks; i++) {
				cursor.moveToPosition(i);
				String title = cursor.getString(2);
				if (title.equals(item.title))
					return false;
			}

			String folderName;
			if (TextUtils.isEmpty(item.folder))
				folderName = defaultFolder;
			else
				folderName = item.folder;
			values.put(BookmarkColumns.FOLDER, folderName);
			values.put(BookmarkColumns.TITLE, item.title);
			values.put(BookmarkColumns.URL, item.url);
			values.put(BookmarkColumns.DESCRIPTION, item.description);
			values.put(BookmarkColumns.CREATED, time);
			values.put(BookmarkColumns.BOOKMARK, 1);
			values.put(BookmarkColumns.DATE, 0);
			// After the loop the cursor sits on the last row, so a new bookmark inherits that
			// row's visit count; with no match it starts at 1. Date stays 0, which keeps the new
			// row out of the default history query.
			int visits = 1;
			if (oldBookmarks > 0)
				visits = cursor.getInt(5);
			values.put(BookmarkColumns.VISITS, visits);
			cr.insert(BOOKMARKS_URI, values);
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "addBookmark", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Refuses a name that is already in the folder table, so names stay unique when folders are
	 * added through this method. Returns false when the provider returns no cursor.
	 */
	public static boolean addDirectory(Context context, ContentResolver cr, BookmarkDirectory directory) {
		if (cr == null || directory == null) {
			return false;
		}
		Date date = new Date();
		long time = date.getTime();
		ContentValues values = new ContentValues();
		StringBuilder sb = new StringBuilder("name = ");
		DatabaseUtils.appendEscapedSQLString(sb, directory.name);
		Cursor source = cr.query(DIRECTORIES_URI, DIRECTORY_PROJECTION, sb.toString(), null, null);
		if (source == null) {
			return false;
		} else {
			int count = source.getCount();
			source.close();
			if (count > 0) {
				return false;
			}
			
			values.put("created", time);
			values.put("name", directory.name);
			cr.insert(DIRECTORIES_URI, values);
			return true;
		}
	}
	
	/**
	 * Deletes the first folder row with this name by its id, then deletes the flagged rows in that
	 * folder. Unflagged rows holding that folder value are kept. Returns false when the folder is
	 * not found.
	 */
	public static boolean removeDirectory(Context context, ContentResolver cr, BookmarkDirectory directory) {
		if (cr == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder("name = ");
		DatabaseUtils.appendEscapedSQLString(sb, directory.name);
		Cursor source = cr.query(DIRECTORIES_URI, DIRECTORY_PROJECTION, sb.toString(), null, null);
		if (source == null) {
			return false;
		}
		if (!source.moveToFirst()) {
			source.close();
			return false;
		}
		Uri uri = ContentUris.withAppendedId(DIRECTORIES_URI, source.getInt(0));
		cr.delete(uri, null, null);
		if (source != null) {
			source.close();
		}
		StringBuilder temp = new StringBuilder(BookmarkColumns.BOOKMARK + " = 1 AND "
		        + BookmarkColumns.FOLDER + " = ");
		DatabaseUtils.appendEscapedSQLString(temp, directory.name);
		cr.delete(BOOKMARKS_URI, temp.toString(), null);
		return true;
	}
	
	/**
	 * Fails if the new name is already taken. The folder row is renamed only when it exists, but
	 * rows holding the old folder value are moved either way.
	 */
	public static boolean renameDirectory(Context context, ContentResolver cr, BookmarkDirectory oldDirectory, BookmarkDirectory newDirectory) {
		if (cr == null || oldDirectory == null || newDirectory == null) {
			return false;
		}
		if (directoryExists(cr, newDirectory)) {
			return false;
		}

		String where = BookmarkColumns.FOLDER + " = ";
		StringBuilder temp;

		temp = new StringBuilder("name = ");
		DatabaseUtils.appendEscapedSQLString(temp, oldDirectory.name);
		Cursor source = cr.query(DIRECTORIES_URI, DIRECTORY_PROJECTION, temp.toString(), null, null);
		if (source == null) {
			return false;
		}
		int count = source.getCount();
		if (count > 0) {
			source.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("name", newDirectory.name);
			cr.update(DIRECTORIES_URI, values, "_id = " + source.getInt(0), null);
		}

		if (source != null) {
			source.close();
		}

		temp = new StringBuilder(where);
		DatabaseUtils.appendEscapedSQLString(temp, oldDirectory.name);
		source = queryBookmarks(context, cr, temp.toString(), null, null);
		if (source == null) {
			return false;
		}

		ContentValues values = new ContentValues();
		// Updates one row at a time by _id, and both flagged and history-only rows in the old
		// folder move. values is reused because the new folder is the same on every pass.
		for (source.moveToFirst(); !source.isAfterLast(); source.moveToNext()) {
			values.put(BookmarkColumns.FOLDER, newDirectory.name);
			cr.update(BOOKMARKS_URI, values, "_id = " + source.getInt(0), null);
		}
		source.close();
		return true;
	}

	/**
	 * Returns null for a null resolver. Otherwise the cursor uses PROJECTION, so the index-based
	 * reads elsewhere stay valid.
	 */
	public static Cursor queryBookmarks(Context context, ContentResolver cr,
	        String where, String[] selectionArgs, String order) {
		if (cr == null) {
			return null;
		}
		return cr.query(BOOKMARKS_URI, PROJECTION, where, selectionArgs, order);
	}
	
	public static Cursor queryDirectories(Context context, ContentResolver cr,
	        String where, String[] selectionArgs, String order) {
		if (cr == null)
			return null;
		return cr.query(DIRECTORIES_URI, DIRECTORY_PROJECTION, where,
		        selectionArgs, order);
	}
	
	/**
	 * With no where clause, returns rows that have both visits and a date; with no order, newest
	 * visit first. limit is concatenated straight after order, so it needs its own leading space
	 * and keyword. For example, " LIMIT 100" yields "<date column> DESC  LIMIT 100".
	 */
	public static Cursor queryHistories(Context context, ContentResolver cr,
	        String where, String[] selectionArgs, String order, String limit) {
		if (cr == null) {
			Log.e(TAG, "getHistories args error");
			return null;
		} else {
			if (TextUtils.isEmpty(where)) {
				StringBuilder sb = new StringBuilder();
				sb.append(BookmarkColumns.VISITS + " > 0 AND ");
				sb.append(BookmarkColumns.DATE + " > 0");
				where = sb.toString();
			}
			if (TextUtils.isEmpty(order)) {
				StringBuilder sb = new StringBuilder();
				sb.append(BookmarkColumns.DATE + " DESC ");
				order = sb.toString();
			}
			
			return cr.query(BOOKMARKS_URI, PROJECTION, where, selectionArgs, order + limit);
		}
	}
	
	/**
	 * Matches url, title and folder through bound arguments rather than escaped strings. A row
	 * with no visits is deleted outright, while one with visits keeps its history and only loses
	 * the bookmark flag. No match throws AssertionError, which the IllegalStateException handler
	 * does not catch.
	 */
	public static void removeFromBookmarks(Context context, ContentResolver cr, String url,
			String title, String folder) {
		if (cr == null) {
			return;
		}
		Cursor cursor = null;
		try {
			String where = BookmarkColumns.URL + " = ? AND " + BookmarkColumns.TITLE
					+ " = ? AND " + BookmarkColumns.FOLDER + " = ?";
			cursor = cr.query(BOOKMARKS_URI, PROJECTION, where, new String[] {
					url, title, folder }, null);
			if (cursor == null)
				return;
			if (!cursor.moveToFirst())
				throw new AssertionError("URL is not in the database! " + url
						+ " " + title);
			Uri uri = ContentUris.withAppendedId(BOOKMARKS_URI,
					cursor.getInt(0));
			int visits = cursor.getInt(5);
			if (visits == 0) {
				cr.delete(uri, null, null);
			} else {
				ContentValues values = new ContentValues();
				values.put(BookmarkColumns.BOOKMARK, 0);
				try {
					cr.update(uri, values, null, null);
				} catch (IllegalStateException e) {
					Log.e("removeFromBookmarks", "no database!");
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "removeFromBookmarks", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Normalizes the URL into the item, then matches it loosely through queryByUrl. The first
	 * match gets a new date and one more visit, and its title is replaced only when it is not a
	 * bookmark. With no match, a history-only row is inserted in defaultFolder. Always returns
	 * true.
	 */
	public static boolean addHistory(Context context, ContentResolver cr, BookmarkItem bookmarkItem) {
		Date date = new Date();
		long time = date.getTime();
		ContentValues values = new ContentValues();
		bookmarkItem.setUrl(normalizeUrl(bookmarkItem.getUrl()));
		Cursor cursor = queryByUrl(cr, bookmarkItem);
		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getInt(cursor.getColumnIndex(BookmarkColumns.BOOKMARK)) == 0) {
				values.put(BookmarkColumns.TITLE, bookmarkItem.title);
			}
			values.put(BookmarkColumns.DATE, time);
			int visits = cursor.getInt(5);
			values.put(BookmarkColumns.VISITS, visits + 1);
			cr.update(BOOKMARKS_URI, values, "_id = " + cursor.getInt(0), null);
		} else {
			values.put(BookmarkColumns.FOLDER, defaultFolder);
			values.put(BookmarkColumns.TITLE, bookmarkItem.title);
			values.put(BookmarkColumns.URL, bookmarkItem.url);
			values.put(BookmarkColumns.DESCRIPTION, bookmarkItem.description);
			values.put(BookmarkColumns.CREATED, time);
			values.put(BookmarkColumns.BOOKMARK, 0);
			values.put(BookmarkColumns.DATE, time);
			values.put(BookmarkColumns.VISITS, 1);
			cr.insert(BOOKMARKS_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return true;
	}
	
	public static Cursor queryByUrl(ContentResolver cr, BookmarkItem bookmarkItem) {
		boolean secure = false;
		String urlName = bookmarkItem.url;
		if (urlName.startsWith("http://"))
			urlName = urlName.substring("http://".length());
		else if (urlName.startsWith("https://")) {
			urlName = urlName.substring("https://".length());
			secure = true;
		}
		if (urlName.startsWith("www."))
			urlName = urlName.substring("www.".length());
		StringBuilder sb;
		if (secure) {
			sb = new StringBuilder("(" + BookmarkColumns.URL + " = ");
			DatabaseUtils.appendEscapedSQLString(sb, "https://" + urlName);
			appendOrUrlClause(sb);
			DatabaseUtils.appendEscapedSQLString(sb, "https://www."
			        + urlName);
		} else {
			sb = new StringBuilder("(" + BookmarkColumns.URL + " = ");
			DatabaseUtils.appendEscapedSQLString(sb, urlName);
			appendOrUrlClause(sb);
			String urlNameWithWWW = "www." + urlName;
			DatabaseUtils.appendEscapedSQLString(sb, urlNameWithWWW);
			appendOrUrlClause(sb);
			DatabaseUtils.appendEscapedSQLString(sb, "http://"
			        + urlName);
			appendOrUrlClause(sb);
			DatabaseUtils.appendEscapedSQLString(sb, "http://"
			        + urlNameWithWWW);
		}
		sb.append(")");
		return cr.query(BOOKMARKS_URI, PROJECTION, sb.toString(), null, null);
	}

}
