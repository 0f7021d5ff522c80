package com.baidu.searchbox.suggestion.source;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The merged suggestions of one query. A row of the same source with the same title and
 * description as one already held is not added again.
 */
public class SuggestionResults extends ArrayList<SearchResultItem> {

    public SuggestionResults() {
    }

    @Override
    public boolean add(SearchResultItem item) {
        for (SearchResultItem old : this) {
            if (TextUtils.equals(old.getAuthority(), item.getAuthority())
                    && TextUtils.equals(old.getTitle(), item.getTitle())
                    && TextUtils.equals(old.getDescription(), item.getDescription())) {
                return false;
            }
        }
        return super.add(item);
    }
}
