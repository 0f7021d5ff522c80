package com.baidu.searchbox.websiterecommand;

/**
 * Columns of the legacy navigator table that are copied into bookmarks.
 */
enum NavigatorTrans$NavigatorEntry {
    label,
    url;
}
