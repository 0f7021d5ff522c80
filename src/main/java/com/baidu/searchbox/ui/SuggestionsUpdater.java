/*
 * Replaces the adapter's item list with the given suggestions and then notifies the adapter, all
 * inside one run call on whichever thread runs it.
 */
package com.baidu.searchbox.ui;

import java.util.List;

import com.baidu.searchbox.database.SearchDataItem;

class SuggestionsUpdater implements Runnable {
    final SuggestionsAdapter adapter;
    final List suggestions;

    SuggestionsUpdater(SuggestionsAdapter suggestionsAdapter, List list) {
        this.adapter = suggestionsAdapter;
        this.suggestions = list;
    }

    @Override
    public void run() {
        this.adapter.items.clear();
        // Every element must be a SearchDataItem, or the cast in this loop fails.
        for (SearchDataItem item : (List<SearchDataItem>) this.suggestions) {
            this.adapter.items.add(item);
        }
        this.adapter.notifyDataSetChanged();
    }
}
