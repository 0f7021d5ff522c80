package com.baidu.searchbox.bookmark;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * The history tab: the newest visits grouped by day. A visit opens in the browser (in pick mode it
 * is handed back); long-press removes one, "clear" removes all that are not bookmarks.
 */
public class HistoryActivity extends ExpandableListActivity {

    Cursor historyCursor;
    HistoryExpandableAdapter historyAdapter;
    View clearButton;
    String selectedUrl;
    private PopupWindow menu;

    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            long packed = getExpandableListView().getExpandableListPosition(position);
            if (historyAdapter == null
                    || ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                return false;
            }
            selectedUrl = historyAdapter.getUrl(ExpandableListView.getPackedPositionGroup(packed),
                    ExpandableListView.getPackedPositionChild(packed));
            new AlertDialog.Builder(HistoryActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.delete_history)
                    .setMessage(selectedUrl)
                    .setPositiveButton(R.string.delete, new RemoveBookmarkClickListener(HistoryActivity.this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_history);
        clearButton = findViewById(R.id.history_clear);
        clearButton.setEnabled(false);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        findViewById(R.id.history_back).setOnClickListener(new FinishClickListener(this));
        getExpandableListView().setOnKeyListener(new MenuKeyListener(this));
        new HistoryLoadTask(this).execute();
    }

    final void confirmClear() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.clear_history)
                .setMessage(R.string.clear_history_warning)
                .setPositiveButton(R.string.delete, new ClearAllClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The menu: one "clear history" entry, while there is history; a second call closes it.
     */
    final void showMenu() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
            return;
        }
        TextView item = new TextView(this);
        item.setText(R.string.clear_history);
        item.setPadding(24, 24, 24, 24);
        item.setEnabled(clearButton.isEnabled());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                if (clearButton.isEnabled()) {
                    confirmClear();
                }
            }
        });
        menu = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(0xff333333));
        menu.showAtLocation(getExpandableListView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String url = historyAdapter.getUrl(groupPosition, childPosition);
        if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_PICK)) {
            Intent result = new Intent();
            result.putExtra(BookmarkColumns.TITLE, historyAdapter.getTitle(groupPosition, childPosition));
            result.putExtra(BookmarkColumns.URL, url);
            setResult(RESULT_OK, result);
        } else {
            BookmarkNavigator.openUrl(this, url);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (menu != null) {
            menu.dismiss();
        }
        if (historyCursor != null) {
            historyCursor.close();
        }
        super.onDestroy();
    }
}
