package com.baidu.searchbox.telephonesearch.adapter;

/**
 * A suggestion was chosen to be searched.
 */
public interface OnSuggestionSelectedListener {
    void onSuggestionSelected(String word);
}
