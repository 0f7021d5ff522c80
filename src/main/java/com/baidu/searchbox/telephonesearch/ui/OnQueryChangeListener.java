package com.baidu.searchbox.telephonesearch.ui;

/**
 * ResultItemClickListener calls this with the first entry's name when a group is tapped.
 */
public abstract interface OnQueryChangeListener {

    /**
     * called when user change query
     * @param query
     */
    abstract void onQueryChange(String query);
}
