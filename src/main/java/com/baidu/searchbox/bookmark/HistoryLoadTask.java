/*
 * Loads up to 100 history rows off the main thread, then installs them on the history screen.
 * doInBackground runs the query, keeps the cursor in the activity's historyCursor and wraps it in
 * an adapter grouped by the date column. onPostExecute runs on the UI thread: it sets that
 * adapter, wires listeners, expands the first group and enables the clear button only when rows
 * exist.
 */
package com.baidu.searchbox.bookmark;

import android.os.AsyncTask;
import android.widget.ExpandableListView;

class HistoryLoadTask extends AsyncTask<Void, Integer, HistoryExpandableAdapter> {
	final HistoryActivity activity;
	HistoryLoadTask(HistoryActivity ha) {
		activity = ha;
	}

	protected HistoryExpandableAdapter loadInBackground(Void[] params) {
		activity.historyCursor = BookmarkDatabase.queryHistories(activity,
				activity.getContentResolver(), null, null, null,
				" LIMIT 100");
		// With no cursor, the task yields null, and setAdapter(null) then leaves the list without
		// an adapter.
		if (activity.historyCursor != null) {
			int index = activity.historyCursor.getColumnIndex(BookmarkColumns.DATE);
			return new HistoryExpandableAdapter(
					activity, activity, activity.historyCursor, index);
		}
		return null;
	}

	protected void showHistories(HistoryExpandableAdapter histories) {
		ExpandableListView expandableList = activity.getExpandableListView();
		activity.historyAdapter = histories;
		expandableList.setAdapter(histories);
		expandableList.setOnItemLongClickListener(activity.itemLongClickListener);
		expandableList.setOnCreateContextMenuListener(activity);
		// Expands group 0 only when an adapter is set and it has at least one group.
		if (histories != null && expandableList.getExpandableListAdapter().getGroupCount() > 0)
			expandableList.expandGroup(0);
		if (activity.historyCursor != null) {
			boolean isEnable = activity.historyCursor.getCount() > 0;
			activity.clearButton.setEnabled(isEnable);
		}
		super.onPostExecute(histories);
	}

	protected HistoryExpandableAdapter doInBackground(Void[] params) {
		return loadInBackground(params);
	}

	protected void onPostExecute(HistoryExpandableAdapter histories) {
		showHistories(histories);
	}
}
