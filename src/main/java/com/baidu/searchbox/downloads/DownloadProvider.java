package com.baidu.searchbox.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The downloads provider: one row per download in downloads.db. A new row starts as pending and
 * starts DownloadService, which fetches it and keeps its status and byte counts up to date.
 */
public class DownloadProvider extends ContentProvider {

    static final String TABLE = "downloads";

    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(Downloads.AUTHORITY, "download", DOWNLOADS);
        MATCHER.addURI(Downloads.AUTHORITY, "download/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper helper;

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Downloads.COLUMN_URI + " TEXT,"
                    + Downloads.COLUMN_FILE_NAME_HINT + " TEXT,"
                    + Downloads._DATA + " TEXT,"
                    + Downloads.COLUMN_MIME_TYPE + " TEXT,"
                    + Downloads.COLUMN_VISIBILITY + " INTEGER,"
                    + Downloads.COLUMN_STATUS + " INTEGER,"
                    + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER,"
                    + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT,"
                    + Downloads.COLUMN_NOTIFICATION_CLASS + " TEXT,"
                    + Downloads.COLUMN_NOTIFICATION_EXTRAS + " TEXT,"
                    + Downloads.COLUMN_COOKIE_DATA + " TEXT,"
                    + Downloads.COLUMN_USER_AGENT + " TEXT,"
                    + Downloads.COLUMN_REFERER + " TEXT,"
                    + Downloads.COLUMN_TOTAL_BYTES + " INTEGER,"
                    + Downloads.COLUMN_CURRENT_BYTES + " INTEGER,"
                    + Downloads.COLUMN_TITLE + " TEXT,"
                    + Downloads.COLUMN_DESCRIPTION + " TEXT,"
                    + Downloads.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case DOWNLOAD_ID:
                return "vnd.android.cursor.item/download";
            default:
                return null;
        }
    }

    /**
     * Adds the row id to the selection for a single-download URI.
     */
    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case DOWNLOADS:
                return selection;
            case DOWNLOAD_ID:
                String byId = Downloads._ID + "=" + ContentUris.parseId(uri);
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        if (MATCHER.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values = new ContentValues(initial);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        if (!values.containsKey(Downloads.COLUMN_TOTAL_BYTES)) {
            values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        }
        if (!values.containsKey(Downloads.COLUMN_VISIBILITY)) {
            values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(result, null);
        getContext().startService(new Intent(getContext(), DownloadService.class));
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Opens a finished download's file for reading, so that viewers get it by content URI.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != DOWNLOAD_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        String path = null;
        Cursor c = query(uri, new String[] {Downloads._DATA}, null, null, null);
        try {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        } finally {
            c.close();
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
