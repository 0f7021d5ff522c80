package com.baidu.searchbox;

import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.ui.SearchBoxStateCallback;

class SearchCancelListener implements SearchBoxStateCallback {
    final SearchActivity activity;
    
    SearchCancelListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Despite the name, this has side effects: Back in the search box cancels the search as the
     * cancel button does, and it always returns true.
     */
    @Override
    public boolean isAvailable() {
        SearchBoxState state = new SearchBoxState();
        state.text = activity.getCurrentQuery();
        state.mode = FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL;
        activity.searchModeListener.onItemSelected(state);
        return true;
    }
}
