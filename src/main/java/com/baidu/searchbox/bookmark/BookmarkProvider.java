package com.baidu.searchbox.bookmark;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.database.BrowserDatabaseHelper;

import java.util.HashMap;

/**
 * The bookmark provider (BookmarkDatabase.BOOKMARKS_URI, DIRECTORIES_URI): bookmarks and history in
 * the bookmarks table, folders in bookmarksdir, both in SearchBox.db.
 */
public class BookmarkProvider extends ContentProvider {

    static final String AUTHORITY = "com.baidu.searchbox_zte.baidusearch_bookmark";

    private static final int BOOKMARKS = 1;
    private static final int BOOKMARK_ID = 2;
    private static final int DIRECTORIES = 3;
    private static final int DIRECTORY_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /** The bookmarks columns; thumbnail is not stored and comes back empty. */
    private static final HashMap<String, String> BOOKMARK_COLUMNS = new HashMap<String, String>();

    static {
        MATCHER.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
        MATCHER.addURI(AUTHORITY, "bookmarks/#", BOOKMARK_ID);
        MATCHER.addURI(AUTHORITY, "bookmarksdir", DIRECTORIES);
        MATCHER.addURI(AUTHORITY, "bookmarksdir/#", DIRECTORY_ID);
        String[] columns = {"_id", BookmarkColumns.FOLDER, BookmarkColumns.TITLE, BookmarkColumns.URL,
                "host", BookmarkColumns.VISITS, BookmarkColumns.DATE, BookmarkColumns.CREATED,
                BookmarkColumns.DESCRIPTION, BookmarkColumns.BOOKMARK, BookmarkColumns.FAVICON};
        for (String c : columns) {
            BOOKMARK_COLUMNS.put(c, c);
        }
        BOOKMARK_COLUMNS.put(BookmarkColumns.THUMBNAIL, "NULL AS " + BookmarkColumns.THUMBNAIL);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The shared helper of SearchBox.db, so that writes made inside a control's transaction go
     * through the same connection.
     */
    private SQLiteOpenHelper getHelper() {
        if (helper == null) {
            helper = BrowserDatabaseHelper.getInstance(getContext().getApplicationContext(), "SearchBox.db", 8, null);
        }
        return helper;
    }

    private static String table(int match) {
        switch (match) {
            case BOOKMARKS:
            case BOOKMARK_ID:
                return "bookmarks";
            case DIRECTORIES:
            case DIRECTORY_ID:
                return "bookmarksdir";
            default:
                return null;
        }
    }

    private static String where(Uri uri, int match, String selection) {
        if (match == BOOKMARK_ID || match == DIRECTORY_ID) {
            String byId = "_id=" + ContentUris.parseId(uri);
            return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
        }
        return selection;
    }

    private static int check(Uri uri) {
        int match = MATCHER.match(uri);
        if (table(match) == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case BOOKMARKS:
                return "vnd.android.cursor.dir/bookmark";
            case BOOKMARK_ID:
                return "vnd.android.cursor.item/bookmark";
            case DIRECTORIES:
                return "vnd.android.cursor.dir/bookmarkdir";
            case DIRECTORY_ID:
                return "vnd.android.cursor.item/bookmarkdir";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = check(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(match));
        if (match == BOOKMARKS || match == BOOKMARK_ID) {
            qb.setProjectionMap(BOOKMARK_COLUMNS);
        }
        Cursor c = qb.query(getHelper().getReadableDatabase(), projection, where(uri, match, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), BookmarkDatabase.BOOKMARKS_URI);
        return c;
    }

    /**
     * Notifies on the bookmarks URI for both tables: the lists show folders and bookmarks
     * together.
     */
    private void notifyChange() {
        getContext().getContentResolver().notifyChange(BookmarkDatabase.BOOKMARKS_URI, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = check(uri);
        if (match != BOOKMARKS && match != DIRECTORIES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (match == BOOKMARKS && row.containsKey(BookmarkColumns.URL) && !row.containsKey("host")) {
            String host = Uri.parse(row.getAsString(BookmarkColumns.URL)).getHost();
            if (host != null) {
                row.put("host", host);
            }
        }
        long id = getHelper().getWritableDatabase().insert(table(match), null, row);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = check(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.update(table(match), values, where(uri, match, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = check(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.delete(table(match), where(uri, match, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
