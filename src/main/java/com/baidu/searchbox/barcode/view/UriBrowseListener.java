/*
 * Opens the URI fragment's content through openUri on click, then logs a statistics event.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class UriBrowseListener implements View.OnClickListener {

    final UriResultFragment owner;

    UriBrowseListener(UriResultFragment ownerParam) {
    	this.owner = ownerParam;
    }

    @Override
    public void onClick(View v) {
        owner.openUri();
        // The event is logged on every click, even when openUri does nothing.
        StatisticsLogger.logEvent(owner.getActivity(), "012901");
    }
}
