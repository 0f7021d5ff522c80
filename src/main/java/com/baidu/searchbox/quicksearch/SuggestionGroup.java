/*
 * Groups result items under one search query; the title and input mode both come from that query.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.searchbox.ui.T9EditText;

import java.util.ArrayList;
import java.util.List;

public class SuggestionGroup {
    final private List items = new ArrayList();
    final private SearchQuery input;

    public SuggestionGroup(SearchQuery input) {
        this.input = input;
    }

    public List getItems() {
        return items;
    }

    public String getTitle() {
        return input.getText();
    }
    public SearchQuery getInput() {
        return input;
    }

    public T9EditText.InputMode getInputMode() {
        return input.getInputMode();
    }
}
