package com.baidu.searchbox.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a bookmark, or edits the one whose title, url, folder and "id" come as extras. A new
 * bookmark is saved here; an edit goes back as RESULT_OK with the changed extras, which the list
 * writes.
 */
public class BookmarkEditActivity extends Activity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText urlEdit;
    private Spinner folderSpinner;
    private final List<String> folders = new ArrayList<String>();
    private Bundle editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_edit);
        titleEdit = (EditText) findViewById(R.id.bookmark_edit_title);
        urlEdit = (EditText) findViewById(R.id.bookmark_edit_url);
        folderSpinner = (Spinner) findViewById(R.id.bookmark_edit_folder);
        findViewById(R.id.bookmark_edit_ok).setOnClickListener(this);
        findViewById(R.id.bookmark_edit_cancel).setOnClickListener(this);

        folders.add(BookmarkDatabase.defaultFolder);
        Cursor c = BookmarkDatabase.queryDirectories(this, getContentResolver(), null, null, "created DESC");
        if (c != null) {
            while (c.moveToNext()) {
                folders.add(c.getString(1));
            }
            c.close();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, folders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("id")) {
            editing = extras;
            titleEdit.setText(extras.getString(BookmarkColumns.TITLE));
            urlEdit.setText(extras.getString(BookmarkColumns.URL));
            int index = folders.indexOf(extras.getString(BookmarkColumns.FOLDER));
            if (index >= 0) {
                folderSpinner.setSelection(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookmark_edit_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.bookmark_needs_title_url, Toast.LENGTH_SHORT).show();
            return;
        }
        String folder = (String) folderSpinner.getSelectedItem();
        if (editing != null) {
            Bundle result = new Bundle(editing);
            result.putString(BookmarkColumns.TITLE, title);
            result.putString(BookmarkColumns.URL, url);
            result.putString(BookmarkColumns.FOLDER, folder);
            setResult(RESULT_OK, new Intent().putExtras(result));
        } else {
            BookmarkItem item = new BookmarkItem();
            item.title = title;
            item.setUrl(url);
            item.folder = folder;
            BookmarkDatabase.addBookmark(this, getContentResolver(), item);
            setResult(RESULT_OK);
        }
        finish();
    }
}
