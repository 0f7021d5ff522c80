/*
 * Callback told when a suggestion item is selected or removed.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.database.SearchDataItem;

public interface SuggestionListener {
    void onSuggestionRemoved(SearchDataItem item);

    void onSuggestionSelected(SearchDataItem item);
}
