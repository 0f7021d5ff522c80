/*
 * Closes the history screen when the attached view is clicked.
 */
package com.baidu.searchbox.bookmark;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final HistoryActivity activity;
	FinishClickListener(HistoryActivity historyActivity) {
		activity = historyActivity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
