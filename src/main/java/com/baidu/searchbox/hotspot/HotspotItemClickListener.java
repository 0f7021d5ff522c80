/*
 * Opens the clicked item's URL in the browser fragment, using a bundle that also marks the request
 * as coming from the home screen.
 */
package com.baidu.searchbox.hotspot;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;

class HotspotItemClickListener implements View.OnClickListener {

	final TabInfo item;
	
	final PageSelectListener owner;

	HotspotItemClickListener(PageSelectListener owner, TabInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("EXTRA_URL_FROM_HOME", true);
		bundle.putString("key_url", item.url);
		SearchBrowserFragment.openInFragment(v.getContext(), bundle);
	}

}
