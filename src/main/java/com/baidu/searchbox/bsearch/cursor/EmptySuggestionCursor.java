package com.baidu.searchbox.bsearch.cursor;

import android.app.SearchManager;
import android.database.MatrixCursor;

/**
 * A suggestion cursor without rows.
 */
public class EmptySuggestionCursor extends MatrixCursor {

    public EmptySuggestionCursor() {
        super(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1});
    }
}
