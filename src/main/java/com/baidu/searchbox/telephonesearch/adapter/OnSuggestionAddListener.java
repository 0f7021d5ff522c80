package com.baidu.searchbox.telephonesearch.adapter;

/**
 * A suggestion was chosen to be put in the input box.
 */
public interface OnSuggestionAddListener {
    void onSuggestionAdd(String word);
}
