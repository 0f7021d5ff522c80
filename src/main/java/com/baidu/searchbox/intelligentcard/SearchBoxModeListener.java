/*
 * Reacts to the floating search box's mode changes on the card search screen. Cancel hides the
 * keyboard and closes the activity. Go either submits at once, or hides the keyboard and submits
 * 100 ms later through SearchGoRunnable; a null state is ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.util.Log;

import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.ItemSelectListener;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.util.IoUtils;

/**
 * Handles the search box's cancel and go buttons. Nothing happens while isSearching() returns
 * true.
 */
class SearchBoxModeListener implements ItemSelectListener {

    final CardSearchActivity activity;

    SearchBoxModeListener(CardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(SearchBoxState searchBoxState) {
        if (searchBoxState != null && !activity.isSearching()) {
            if (CardSearchActivity.DEBUG) {
                Log.d(CardSearchActivity.TAG, "searchbox mode: " + searchBoxState.mode + ", query: " + searchBoxState.text);
            }
            FloatSearchBoxLayout.FloatSearchboxMode mode = searchBoxState.mode;
            switch (mode) {
                case SEARCH_CANCEL:
                    IoUtils.hideSoftInput(activity, activity.searchInput);
                    activity.finish();
                    break;
                case SEARCH_GO:
                    // When isSearchEnabled() is false, the state goes straight to onSearchSubmit,
                    // without hiding the keyboard or setting the searching flag.
                    if (!activity.isSearchEnabled()) {
                        activity.onSearchSubmit(searchBoxState);
                        break;
                    } else {
                        IoUtils.hideSoftInput(activity, activity.searchInput);
                        // The submit runs 100 ms after the keyboard is hidden. searching becomes
                        // true as soon as the post is made, before that submit runs.
                        activity.handler.postDelayed(new SearchGoRunnable(this, searchBoxState), 100);
                        activity.searching = true;
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
