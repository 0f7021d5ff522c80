package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.database.SearchDataItem;

class SuggestionClickListener2 implements View.OnClickListener {
    final SuggestionsAdapter adapter;

    SuggestionClickListener2(SuggestionsAdapter suggestionsAdapter) {
        this.adapter = suggestionsAdapter;
    }

    @Override
    public void onClick(View view) {
        // The row tag is the item. handleSuggestionClick runs even for a null tag, but the state listener is
        // told only about a non-null item.
        SearchDataItem item = (SearchDataItem) view.getTag();
        this.adapter.handleSuggestionClick(item);
        if (item != null && this.adapter.searchStateListener != null) {
            this.adapter.searchStateListener.onSuggestionSelected(item);
        }
    }
}
