package com.baidu.searchbox.bookmark;

/**
 * COMBINEDMODE lists the folders and the default folder's bookmarks; BOOKMARKMODE the bookmarks of
 * one selection.
 */
enum BookmarksAdapter$Mode {
    COMBINEDMODE, BOOKMARKMODE
}
