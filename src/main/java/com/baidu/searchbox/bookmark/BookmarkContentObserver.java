package com.baidu.searchbox.bookmark;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Refreshes the bookmark list when the bookmark provider's data change.
 */
class BookmarkContentObserver extends ContentObserver {

    final BookmarksAdapter adapter;

    BookmarkContentObserver(BookmarksAdapter adapter) {
        super(new Handler(Looper.getMainLooper()));
        this.adapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        adapter.refresh();
    }
}
