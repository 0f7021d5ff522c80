/*
 * Web view client that, after the base class handles a finished page, tells the feedback activity
 * the page has loaded.
 */
package com.baidu.searchbox;

import android.webkit.WebView;

import com.baidu.searchbox.ui.SpecialSchemeWebViewClient;

class FeedbackWebViewClient extends SpecialSchemeWebViewClient {
  FeedbackWebViewClient(FeedbackActivity activity) {
    this.activity = activity;
  }

  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    activity.onPageLoaded();
  }

  final FeedbackActivity activity;
}
