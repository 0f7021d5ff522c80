package com.baidu.searchbox.bsearch.result;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * Launcher apps found in app_table; a row starts its activity (key app_table#id#package#activity).
 */
public class AppSearchResult extends SearchResult {

    public AppSearchResult(Context context, SearchableInfo searchable, String query, Cursor rows) {
        super(context, searchable, query, rows);
    }

    @Override
    void addRow(Cursor row) {
        int id = getInt(row, "id");
        String pkg = getString(row, "app_package_name");
        String activity = getString(row, "app_activity_name");
        int icon = getInt(row, "app_icon");
        String iconUri = icon == 0 ? null
                : ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pkg + "/" + icon;
        add(id, strip(getString(row, "app_name")), null, iconUri, Intent.ACTION_MAIN,
                "content://applications/applications/" + pkg + "/" + activity,
                "app_table#" + id + "#" + pkg + "#" + activity);
    }
}
