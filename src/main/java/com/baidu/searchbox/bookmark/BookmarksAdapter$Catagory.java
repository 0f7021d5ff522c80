package com.baidu.searchbox.bookmark;

/**
 * What a row of BookmarksAdapter shows.
 */
enum BookmarksAdapter$Catagory {
    DIRECTORY, BOOKMARK, EXTRA, UNKNOWN
}
