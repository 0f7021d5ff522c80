package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the history cursor of HistoryControl (suggest_* aliases over shortcuts and clicklog) into
 * SearchDataItem rows marked as history.
 */
public final class HistoryDao {

    private static volatile boolean prepared = false;

    private HistoryDao() {
    }

    /**
     * Loads the column enums before the first lookup runs on the worker thread.
     */
    public static void prepare() {
        if (!prepared) {
            ShortcutsColumns.values();
            ClickLogColumns.values();
            prepared = true;
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Reads every row and closes the cursor; a null cursor gives an empty list.
     */
    public static List toHistoryList(Cursor cursor, Context context) {
        List list = new ArrayList();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                SearchDataItem item = new SearchDataItem();
                item.setHistory(true);
                item.setTitle(getString(cursor, "suggest_text_1"));
                item.setText(getString(cursor, "suggest_text_1"));
                item.setDescription(getString(cursor, "suggest_text_2"));
                item.setDescriptionUrl(getString(cursor, ShortcutsColumns.description_url.name()));
                item.setFormat(getString(cursor, "suggest_format"));
                item.setIcon1(getString(cursor, "suggest_icon_1"));
                item.setIcon2(getString(cursor, "suggest_icon_2"));
                item.setIntentAction(getString(cursor, "suggest_intent_action"));
                item.setIntentData(getString(cursor, "suggest_intent_data"));
                item.setIntentQuery(getString(cursor, "suggest_intent_query"));
                item.setIntentExtraData(getString(cursor, "suggest_intent_extra_data"));
                item.setShortcutId(getString(cursor, "suggest_shortcut_id"));
                item.setSourceVersion(getString(cursor, ShortcutsColumns.source_version_code.name()));
                item.setQuery(getString(cursor, ClickLogColumns.query.name()));
                item.setSourceName(getString(cursor, ClickLogColumns.source.name()));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
