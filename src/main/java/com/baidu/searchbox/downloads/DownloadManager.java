package com.baidu.searchbox.downloads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;

import java.io.File;

/**
 * Manages the downloads of one package in the downloads provider.
 */
public class DownloadManager {

    private final ContentResolver resolver;
    private final String packageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    /**
     * Cancels the download if it runs, deletes its row and its unfinished file. Returns the number
     * of rows removed.
     */
    public int remove(long id) {
        String path = null;
        int status = 0;
        Cursor c = resolver.query(ContentUris.withAppendedId(Downloads.CONTENT_URI, id),
                new String[] {Downloads._DATA, Downloads.COLUMN_STATUS}, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                    status = c.getInt(1);
                }
            } finally {
                c.close();
            }
        }
        int count = resolver.delete(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null, null);
        if (count > 0 && path != null && !Downloads.isStatusSuccess(status)) {
            new File(path).delete();
        }
        return count;
    }
}
