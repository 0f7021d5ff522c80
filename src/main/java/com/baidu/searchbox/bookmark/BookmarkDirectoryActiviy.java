package com.baidu.searchbox.bookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox_zte.R;

/**
 * The bookmarks of one folder (extra FOLDER). A click hands the bookmark back to the list (result
 * 2: open it); long-press offers open, open in a new window (result 3) and delete.
 */
public class BookmarkDirectoryActiviy extends BaseActivity {

    private BookmarksAdapter adapter;
    private BookmarkNavigator navigator;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getAction();
        String folder = getIntent().getStringExtra(BookmarkColumns.FOLDER);
        setTitle(folder);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new BookmarksAdapter(this, BookmarksAdapter$Mode.BOOKMARKMODE,
                BookmarkColumns.TYPE + " = 1 AND " + BookmarkColumns.FOLDER + " = ?", new String[] {folder});
        navigator = new BookmarkNavigator(this, adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(2, position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showItemMenu(position);
                return true;
            }
        });
    }

    final void finishWith(int resultCode, int position) {
        Bundle bundle = navigator.getBookmarkBundle(position);
        if (TextUtils.equals(action, Intent.ACTION_PICK)) {
            resultCode = RESULT_OK;
        }
        setResult(resultCode, new Intent().putExtras(bundle));
        finish();
    }

    final void showItemMenu(final int position) {
        String[] items = new String[] {getString(R.string.bookmark_open),
                getString(R.string.bookmark_open_newwindow), getString(R.string.delete)};
        new AlertDialog.Builder(this).setTitle(navigator.getItemTitle(position))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            finishWith(2, position);
                        } else if (which == 1) {
                            finishWith(3, position);
                        } else {
                            navigator.removeItem(position);
                            adapter.refresh();
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        adapter.closeCursors();
        super.onDestroy();
    }
}
