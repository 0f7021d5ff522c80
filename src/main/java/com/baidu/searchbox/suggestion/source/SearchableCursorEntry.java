package com.baidu.searchbox.suggestion.source;

import android.app.SearchManager;
import android.database.Cursor;

/**
 * The rows of a suggestion cursor (SearchManager.SUGGEST_COLUMN_* columns) of one source.
 */
class SearchableCursorEntry implements SearchableEntry {
    private final SearchableInfo info;
    private final String query;
    private final Cursor cursor;

    SearchableCursorEntry(SearchableInfo info, String query, Cursor cursor) {
        this.info = info;
        this.query = query;
        this.cursor = cursor;
    }

    private String getString(String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        return cursor.getString(index);
    }

    @Override
    public SearchableInfo getSearchable() {
        return info;
    }

    @Override
    public String getAuthority() {
        return info.getAuthority();
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public int getCount() {
        return cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public boolean moveToNext() {
        return !cursor.isClosed() && cursor.moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        // Items of a released session keep their copied fields; the closed cursor is not moved.
        return !cursor.isClosed() && cursor.moveToPosition(position);
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public String getTitle() {
        return getString(SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    @Override
    public String getDescription() {
        return getString(SearchManager.SUGGEST_COLUMN_TEXT_2);
    }

    @Override
    public String getIcon1() {
        return getString(SearchManager.SUGGEST_COLUMN_ICON_1);
    }

    @Override
    public String getIcon2() {
        return getString(SearchManager.SUGGEST_COLUMN_ICON_2);
    }

    @Override
    public SearchableInfo getSourceInfo() {
        return info;
    }

    @Override
    public String getQuery() {
        String q = getString(SearchManager.SUGGEST_COLUMN_QUERY);
        return q != null ? q : query;
    }

    @Override
    public String getSourcePackage() {
        return info.getPackageName();
    }

    @Override
    public String getSourceTitle() {
        CharSequence label = info.getLabel();
        return label == null ? null : label.toString();
    }

    @Override
    public String getSourceDescription() {
        return null;
    }

    @Override
    public String getSourceType() {
        return info.getAuthority();
    }

    @Override
    public String getIntentAction() {
        String action = getString(SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
        return action != null ? action : info.getDefaultIntentAction();
    }

    @Override
    public String getIntentData() {
        return getString(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
    }

    @Override
    public String getIntentExtraData() {
        return getString(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
    }

    @Override
    public String toString() {
        return info.getName() + "[" + query + "]";
    }
}
