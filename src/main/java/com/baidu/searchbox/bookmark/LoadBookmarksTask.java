package com.baidu.searchbox.bookmark;

import android.os.AsyncTask;

/**
 * Queries the folders and bookmarks off the UI thread, then shows them.
 */
class LoadBookmarksTask extends AsyncTask<Void, Void, BookmarksAdapter> {

    final BookmarksActivity activity;

    LoadBookmarksTask(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    protected BookmarksAdapter doInBackground(Void... params) {
        return new BookmarksAdapter(activity, BookmarksAdapter$Mode.COMBINEDMODE, null, null);
    }

    @Override
    protected void onPostExecute(BookmarksAdapter adapter) {
        if (activity.isFinishing()) {
            adapter.closeCursors();
            return;
        }
        activity.adapter = adapter;
        activity.bookmarkOperator = new BookmarkNavigator(activity, adapter);
        activity.listView.setAdapter(adapter);
    }
}
