/*
 * On dialog confirmation, removes rows for the activity's selected URL: an unflagged row is
 * deleted, and a bookmarked one only loses its visit history. selectedUrl is cleared only when
 * removeRows reports success.
 */
package com.baidu.searchbox.bookmark;

import android.content.DialogInterface;

class RemoveBookmarkClickListener implements DialogInterface.OnClickListener {

	final HistoryActivity activity;

	RemoveBookmarkClickListener(HistoryActivity historyActivity) {
		activity = historyActivity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		boolean removed = BookmarkDatabase.removeByUrl(activity
				.getContentResolver(), activity.selectedUrl);
		if (removed) {
			activity.selectedUrl = null;
		}
	}
}
