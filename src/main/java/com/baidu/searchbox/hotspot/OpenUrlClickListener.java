/*
 * Click handler for the more link, set by TabSelectListener. It opens the tab's banner URL through
 * SearchBrowserFragment, passing the URL under key_url with EXTRA_URL_FROM_HOME set to true.
 */
package com.baidu.searchbox.hotspot;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;

class OpenUrlClickListener implements View.OnClickListener {

    final TabSelectListener owner;
    final TabInfo tabInfo;

    OpenUrlClickListener(TabSelectListener owner, TabInfo tabInfo) {
        this.owner = owner;
        this.tabInfo = tabInfo;
    }

    @Override
    public void onClick(View v) {
        Bundle extraData = new Bundle();
        extraData.putBoolean("EXTRA_URL_FROM_HOME", true);
        extraData.putString("key_url", tabInfo.url);
        SearchBrowserFragment.openInFragment(v.getContext(), extraData);
    }

}
