/*
 * Delayed step that SearchBoxModeListener posts on go; when the handler runs it, it submits the
 * saved search box state to the listener's activity.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.searchbox.ui.SearchBoxState;

class SearchGoRunnable implements Runnable {

    final SearchBoxModeListener listener;

    final SearchBoxState state;

    SearchGoRunnable(SearchBoxModeListener listener, SearchBoxState state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void run() {
        listener.activity.onSearchSubmit(state);
    }

}
