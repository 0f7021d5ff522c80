package com.baidu.searchbox.bsearch.result;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.baidu.searchbox.bsearch.SuggestionHighlighter;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * The rows of a local table turned into suggestion rows (SearchManager.SUGGEST_COLUMN_*). The
 * stored text loses its script markers; the intent extra data is the row's key, e.g.
 * "app_table#12#pkg#activity", which BSearchService reads back. The table cursor is read at once
 * and closed.
 */
abstract class SearchResult extends MatrixCursor {

    static final String[] COLUMNS = new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_ICON_2, SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
            SearchManager.SUGGEST_COLUMN_QUERY};

    /** Separates the key of a row from its extra fields, as the tables split it. */
    static final String SEPARATOR = "//.#!%";

    final Context context;
    final SearchableInfo searchable;
    final String query;
    final SuggestionHighlighter highlighter = new SuggestionHighlighter();

    SearchResult(Context context, SearchableInfo searchable, String query, Cursor rows) {
        super(COLUMNS);
        this.context = context;
        this.searchable = searchable;
        this.query = query;
        try {
            while (rows.moveToNext()) {
                addRow(rows);
            }
        } finally {
            rows.close();
        }
    }

    static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getInt(index);
    }

    String strip(String text) {
        return text == null ? null : highlighter.stripMarkers(text);
    }

    final void add(int id, String text1, String text2, String icon1, String action, String data, String key) {
        addRow(new Object[] {id, text1, text2, icon1, null, action, data, key, query});
    }

    /** Adds the suggestion row of the table row the cursor is on. */
    abstract void addRow(Cursor row);
}
