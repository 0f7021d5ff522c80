/*
 * On any dialog button, clears history through clearBookmarks, which deletes unflagged rows and
 * resets the visit fields of bookmarks. It then disables the activity's clear button.
 */
package com.baidu.searchbox.bookmark;

import android.content.DialogInterface;

class ClearAllClickListener implements DialogInterface.OnClickListener {

	final HistoryActivity activity;

	ClearAllClickListener(HistoryActivity historyActivity) {
		activity = historyActivity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		BookmarkDatabase.clearBookmarks(activity.getContentResolver());
		activity.clearButton.setEnabled(false);
	}
}
