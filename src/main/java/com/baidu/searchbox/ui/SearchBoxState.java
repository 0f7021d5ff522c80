package com.baidu.searchbox.ui;

/**
 * Holds the search box mode and text so they can be restored later.
 */
public class SearchBoxState {
    // The mode used to store the search box.
    public FloatSearchBoxLayout.FloatSearchboxMode mode;
    // The text in the search box.
    public String text;
}
