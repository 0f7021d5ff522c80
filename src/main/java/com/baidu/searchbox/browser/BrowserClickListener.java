/*
 * Forwards each click on the float search box to the owning browser fragment, whose reset
 * refreshes the page and toolbar state.
 */
package com.baidu.searchbox.browser;

import android.view.View;

class BrowserClickListener implements View.OnClickListener {
    
    final SearchBrowserFragment fragment;
    
    BrowserClickListener(SearchBrowserFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.reset();
    }

}
