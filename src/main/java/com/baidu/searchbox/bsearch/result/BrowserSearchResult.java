package com.baidu.searchbox.bsearch.result;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * Pages of the browser history found in browser_table; a row opens its address.
 */
public class BrowserSearchResult extends SearchResult {

    public BrowserSearchResult(Context context, SearchableInfo searchable, String query, Cursor rows) {
        super(context, searchable, query, rows);
    }

    @Override
    void addRow(Cursor row) {
        int id = getInt(row, "id");
        String url = getString(row, "browser_full_url");
        add(id, strip(getString(row, "browser_title_name")), url, null, Intent.ACTION_VIEW, url,
                "browser_table#" + id);
    }
}
