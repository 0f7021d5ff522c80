package com.baidu.searchbox.telephonesearch;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the directory, holding its entries (PhoneEntityGroup).
 */
public class SuggestionItem {
    private final String title;
    private final List<PhoneEntityGroup> items = new ArrayList<PhoneEntityGroup>();

    public SuggestionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<PhoneEntityGroup> getItems() {
        return items;
    }
}
