/*
 * Describes one searchable suggestion source: its authority, suggest URI, version, component,
 * label, package, default intent action and icons. It also produces suggestion cursors or entries
 * for a query, by key, by limit or from an existing Cursor.
 */
package com.baidu.searchbox.suggestion.source;

import android.content.ComponentName;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

public interface SearchableInfo extends SuggestionSource {
    String getAuthority();

    String getSuggestUri();

    SuggestionCursor findSuggestion(String query, String key);

    SearchableEntry getEntry(String query, int limit);

    SearchableEntry getEntryFromCursor(String query, Cursor cursor);

    int getVersion();

    ComponentName getComponent();

    CharSequence getLabel();

    String getPackageName();

    Drawable getDefaultIcon();

    Drawable getIcon(String iconKey);

    String getDefaultIntentAction();

}
