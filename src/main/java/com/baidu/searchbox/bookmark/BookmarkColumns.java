package com.baidu.searchbox.bookmark;

/**
 * Column names of the bookmarks table as the bookmark provider serves it. TYPE is the bookmark
 * flag (1 bookmark, 0 history only); THUMBNAIL is served as an empty column.
 */
public final class BookmarkColumns {

    public static final String FOLDER = "directory";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String DESCRIPTION = "description";
    public static final String VISITS = "visits";
    public static final String DATE = "date";
    public static final String CREATED = "created";
    public static final String FAVICON = "favicon";
    public static final String BOOKMARK = "bookmark";
    public static final String THUMBNAIL = "thumbnail";
    public static final String TYPE = BOOKMARK;

    private BookmarkColumns() {
    }
}
