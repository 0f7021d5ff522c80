package com.baidu.searchbox.downloads;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * The list of downloads (newest first) with their state; a finished one opens on click, a long
 * click removes one.
 */
public class DownloadList extends ListActivity {

    static final String[] PROJECTION = new String[] {Downloads._ID, Downloads.COLUMN_TITLE,
            Downloads.COLUMN_FILE_NAME_HINT, Downloads.COLUMN_URI, Downloads.COLUMN_STATUS,
            Downloads.COLUMN_CURRENT_BYTES, Downloads.COLUMN_TOTAL_BYTES, Downloads._DATA,
            Downloads.COLUMN_MIME_TYPE};

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cursor = getContentResolver().query(Downloads.CONTENT_URI, PROJECTION, null, null,
                Downloads._ID + " DESC");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                cursor, new String[] {Downloads.COLUMN_TITLE, Downloads.COLUMN_STATUS},
                new int[] {android.R.id.text1, android.R.id.text2});
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor c, int columnIndex) {
                ((TextView) view).setText(columnIndex == c.getColumnIndex(Downloads.COLUMN_TITLE)
                        ? titleOf(c) : stateOf(c));
                return true;
            }
        });
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new DownloadManager(getContentResolver(), getPackageName()).remove(id);
                return true;
            }
        });
    }

    static String titleOf(Cursor c) {
        String title = c.getString(c.getColumnIndex(Downloads.COLUMN_TITLE));
        if (TextUtils.isEmpty(title)) {
            String path = c.getString(c.getColumnIndex(Downloads._DATA));
            title = path != null ? new File(path).getName()
                    : c.getString(c.getColumnIndex(Downloads.COLUMN_URI));
        }
        return title;
    }

    /**
     * "done", "failed (code)" or the bytes received so far, e.g. "12/100 KB".
     */
    static String stateOf(Cursor c) {
        int status = c.getInt(c.getColumnIndex(Downloads.COLUMN_STATUS));
        if (Downloads.isStatusSuccess(status)) {
            return "\u5df2\u5b8c\u6210";
        }
        if (Downloads.isStatusError(status)) {
            return "\u4e0b\u8f7d\u5931\u8d25 (" + status + ")";
        }
        long current = c.getLong(c.getColumnIndex(Downloads.COLUMN_CURRENT_BYTES)) / 1024;
        long total = c.getLong(c.getColumnIndex(Downloads.COLUMN_TOTAL_BYTES));
        return total > 0 ? current + "/" + (total / 1024) + " KB" : current + " KB";
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) getListAdapter().getItem(position);
        if (!Downloads.isStatusSuccess(c.getInt(c.getColumnIndex(Downloads.COLUMN_STATUS)))) {
            return;
        }
        String path = c.getString(c.getColumnIndex(Downloads._DATA));
        String mimeType = c.getString(c.getColumnIndex(Downloads.COLUMN_MIME_TYPE));
        if (mimeType == null) {
            mimeType = DownloadService.guessMimeType(path);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open this file type
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
