/*
 * Forwards data-set notifications to a BookmarksAdapter. It first sets the adapter's dataReady
 * flag, true on a change and false on invalidation, so the flag is updated before the adapter
 * notifies its own observers.
 */
package com.baidu.searchbox.bookmark;

import android.database.DataSetObserver;

class BookmarksAdapterObserver extends DataSetObserver {
	final BookmarksAdapter adapter;

	BookmarksAdapterObserver(BookmarksAdapter bookmarksAdapter) {
		adapter = bookmarksAdapter;
	}

	public void onChanged() {
		adapter.dataReady = true;
		adapter.notifyDataSetChanged();
	}

	public void onInvalidated() {
		adapter.dataReady = false;
		adapter.notifyDataSetInvalidated();
	}
}
