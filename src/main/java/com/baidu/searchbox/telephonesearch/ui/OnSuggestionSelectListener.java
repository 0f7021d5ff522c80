package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.searchbox.telephonesearch.SuggestionItem;

/**
 * ResultItemClickListener forwards a tapped SuggestionItem here through owner.callbacks.
 */
public abstract interface OnSuggestionSelectListener {
    /**
     * called when user select one search item in list view.
     * @param item
     */
    abstract void onSuggestionSelect(SuggestionItem item);
}
