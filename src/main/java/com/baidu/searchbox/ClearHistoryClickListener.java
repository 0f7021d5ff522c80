/*
 * On click, builds and shows a confirmation alert for deleting all search history, with Cancel and
 * Delete-all buttons.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.searchbox_zte.R;

class ClearHistoryClickListener implements View.OnClickListener {
	final SearchActivity activity;

	ClearHistoryClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// One listener instance is registered for both buttons, so each callback receives the
		// pressed button's identifier as its which argument.
		SearchHistoryClearListener listener = new SearchHistoryClearListener(this);
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.title_delete_all_history)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.search_clear_history_tips)
				.setNegativeButton(R.string.cancel, listener)
				.setPositiveButton(R.string.delete_all, listener)
				.setMessage(R.string.search_clear_history_tips)
				.create();
		alertDialog.show();
	}
}
