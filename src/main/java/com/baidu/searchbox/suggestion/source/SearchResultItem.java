/*
 * Builds a SearchDataItem by copying title, description, icons, source details and intent fields
 * from one row of a SuggestionCursor. The item keeps the cursor and the row index. getSource moves
 * the shared cursor back to that row before each access, so the overriding getters and toString
 * read this row even after the cursor has moved. The icon comes from the source info keyed by
 * icon1, falling back to the info's default icon when that lookup returns null.
 */
package com.baidu.searchbox.suggestion.source;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.SearchDataItem;

/**
 * A suggestion item built from a single row of a suggestion cursor.
 */
public class SearchResultItem extends SearchDataItem {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = SearchResultItem.class.getSimpleName();
    protected String authority;
    private final SuggestionCursor source;
    private final int index;

    public SearchResultItem(SuggestionCursor source) {
        // Captures the cursor's current position, so the cursor must already be on the intended
        // row.
        this(source, source.getPosition());
    }

    public SearchResultItem(SuggestionCursor source, int index) {
        this.authority = "";
        this.source = source;
        this.index = index;
        // populate runs last because it reads through getSource, which needs source and index
        // already set.
        this.populate();
    }

    private void populate() {
        this.setTitle(this.getSource().getTitle());
        this.setDescription(this.getSource().getDescription());
        this.setIcon1(this.getSource().getIcon1());
        this.setIcon2(this.getSource().getIcon2());
        this.setSourceVersion(String.valueOf(this.getSource().getSourceInfo().getVersion()));
        this.setQuery(this.getSource().getQuery());
        this.setSourcePackage(this.getSource().getSourcePackage());
        this.setSourceTitle(this.getSource().getSourceTitle());
        this.setSourceType(this.getSource().getSourceType());
        this.setIntentAction(this.getSource().getIntentAction());
        this.setIntentData(this.getSource().getIntentData());
        SearchableInfo info = this.getSource().getSourceInfo();
        Drawable icon = info.getIcon(this.getSource().getIcon1());
        this.setIcon(icon == null ? info.getDefaultIcon() : icon);
        this.setSourceName(this.getSource().getSourceInfo().getName());
        this.setIntentExtraData(this.getSource().getIntentExtraData());
    }

    public SuggestionCursor getSource() {
        // Every call moves the shared cursor to this item's row, which changes the position seen
        // by anyone else using the same cursor.
        this.source.moveToPosition(this.index);
        return this.source;
    }

    public void setAuthority(String authority) {
        if (DEBUG) {
            Log.d(TAG, "setSourceProviderAuthority, authority: " + authority);
        }

        // Null is stored as an empty string, so getAuthority never returns null.
        this.authority = authority == null ? "" : authority;
    }

    /**
     * These overrides read live from the cursor row rather than from the values populate copied.
     */
    @Override
    public String getSourcePackage() {
        return this.getSource().getSourcePackage();
    }

    @Override
    public String getSourceTitle() {
        return this.getSource().getSourceTitle();
    }

    @Override
    public String getSourceDescription() {
        return this.getSource().getSourceDescription();
    }

    @Override
    public String getSourceType() {
        return this.getSource().getSourceType();
    }

    @Override
    public SearchableInfo getSourceInfo() {
        return this.getSource().getSourceInfo();
    }

    public String getAuthority() {
        return this.authority;
    }

    @Override
    public String toString() {
        // Goes through getSource, so even toString repositions the cursor.
        return this.getSource() + ":" + this.index;
    }
}
