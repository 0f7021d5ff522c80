/*
 * Contract for sortable quick-search results carrying an integer score.
 */
package com.baidu.searchbox.quicksearch;

public interface QuickSearchItem extends Comparable {
    int getScore();

    enum SourceType {
        APP, SETTING
    }
}
