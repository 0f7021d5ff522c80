/*
 * Click handler for a service-entry link. It opens the url in a SearchBrowserFragment, with
 * arguments marking the request as coming from home. It then clears the hint for the stored
 * position and anchor view, and logs a statistics event keyed by the url.
 */
package com.baidu.searchbox.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.statistics.StatisticsLogger;

class UrlItemClickListener implements View.OnClickListener {
  final View anchorView;
  final ServiceEntryAdapter panel;
  final int position;
  final String url;

  UrlItemClickListener(ServiceEntryAdapter service, String link, int index,
      View anchor) {
    panel = service;
    url = link;
    position = index;
    anchorView = anchor;
  }

  @Override
  public void onClick(View v) {
    Bundle bArgs = new Bundle();
    bArgs.putBoolean("EXTRA_URL_FROM_HOME", true);
    bArgs.putString("key_url", url);

    SearchBrowserFragment.openInFragment(panel.context, bArgs);
    panel.clearHint(position, anchorView);
    StatisticsLogger.logEvent(panel.context.getApplicationContext(),
        "013401", url);
  }
}
