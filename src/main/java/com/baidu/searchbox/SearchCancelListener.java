package com.baidu.searchbox;

import com.baidu.searchbox.ui.FloatSearchBoxLayout$FloatSearchboxMode;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.ui.Validatable;

class SearchCancelListener implements Validatable {
    final SearchActivity activity;
    
    SearchCancelListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Despite the name, this has side effects: it restores the saved suggestions, switches the
     * search box to SEARCH_CANCEL mode, and always returns true.
     */
    @Override
    public boolean isAvailable() {
        activity.suggestionsAdapter.restore(activity.savedSuggestions);
        SearchBoxState state = new SearchBoxState();
        state.mode = FloatSearchBoxLayout$FloatSearchboxMode.SEARCH_CANCEL;
        activity.floatSearchBox.setState(state);
        return true;
    }
}
