package com.baidu.searchbox.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

/**
 * Adds a bookmark folder, or renames the BookmarkDirectory given as extra FOLDER. Ends with
 * RESULT_OK once saved; a name that exists already is refused.
 */
public class BookmarkDirEditActivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;
    private BookmarkDirectory oldDirectory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_dir_edit);
        nameEdit = (EditText) findViewById(R.id.bookmark_dir_edit_name);
        findViewById(R.id.bookmark_edit_ok).setOnClickListener(this);
        findViewById(R.id.bookmark_edit_cancel).setOnClickListener(this);
        oldDirectory = (BookmarkDirectory) getIntent().getSerializableExtra(BookmarkColumns.FOLDER);
        if (oldDirectory != null) {
            nameEdit.setText(oldDirectory.name);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookmark_edit_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        BookmarkDirectory directory = new BookmarkDirectory(name);
        boolean saved;
        if (oldDirectory != null) {
            saved = name.equals(oldDirectory.name)
                    || BookmarkDatabase.renameDirectory(this, getContentResolver(), oldDirectory, directory);
        } else {
            saved = BookmarkDatabase.addDirectory(this, getContentResolver(), directory);
        }
        if (!saved) {
            Toast.makeText(this, R.string.bookmark_dir_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
