package com.baidu.searchbox.suggestion.source;

/**
 * Rows of suggestions of one source for one query, read like a cursor.
 */
public interface SuggestionCursor {
    int getPosition();

    int getCount();

    boolean moveToNext();

    boolean moveToPosition(int position);

    boolean isClosed();

    void close();

    String getTitle();

    String getDescription();

    String getIcon1();

    String getIcon2();

    SearchableInfo getSourceInfo();

    String getQuery();

    String getSourcePackage();

    String getSourceTitle();

    String getSourceDescription();

    String getSourceType();

    String getIntentAction();

    String getIntentData();

    String getIntentExtraData();
}
