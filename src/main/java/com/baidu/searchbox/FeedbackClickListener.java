/*
 * Handles the feedback screen's back and refresh buttons: back finishes the activity, refresh
 * shows the loading state and reloads the web view.
 */
package com.baidu.searchbox;

import android.util.Log;
import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
  FeedbackClickListener(FeedbackActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    // Views are matched by identity, so a click on any other view does nothing.
    if (v == activity.backButton) {
      activity.finish();
    } else if (v == activity.refreshButton) {
      activity.showLoading();
      activity.webView.reload();
      if (FeedbackActivity.DEBUG) {
        String feedbackUrl = activity.getFeedbackUrl();
        if (feedbackUrl != null) {
          Log.d("FeedbackActivity", "Feedback url: QALog-" + feedbackUrl);
        }
      }
    }
  }

  final FeedbackActivity activity;
}
