package com.baidu.searchbox.search;

/**
 * Listener of a SearchableBase, told about the progress of its searches.
 */
public interface SearchCallback {
    void onSearchStarted();

    void onSearchFinished();

    void onQueryChanged();

    void onResultEmpty();

    /**
     * The suggestions of the current query are ready.
     */
    void onResultComplete();
}
