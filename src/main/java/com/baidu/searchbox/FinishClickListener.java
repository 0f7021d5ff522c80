/*
 * Click listener that finishes the local settings activity, whichever view it is attached to.
 */
package com.baidu.searchbox;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  FinishClickListener(LocalSettingsActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.finish();
  }

  final LocalSettingsActivity activity;
}
