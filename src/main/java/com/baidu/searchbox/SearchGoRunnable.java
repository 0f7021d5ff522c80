package com.baidu.searchbox;

import com.baidu.searchbox.ui.SearchBoxState;

/**
 * Runs the waiting search once the input method has closed.
 */
class SearchGoRunnable implements Runnable {
    final SearchModeListener listener;
    final SearchBoxState state;

    SearchGoRunnable(SearchModeListener listener, SearchBoxState state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void run() {
        listener.activity.pendingSearch = false;
        listener.activity.logSearchState(state);
    }
}
