package com.baidu.searchbox.bookmark;

import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

/**
 * The header's "add to bookmarks": bookmarks the current page in the default folder.
 */
class BookmarkClickListener implements View.OnClickListener {

    final BookmarksActivity activity;

    BookmarkClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebsiteInfo info = activity.websiteInfo;
        if (info != null && info.folder == null) {
            info.folder = BookmarkDatabase.defaultFolder;
        }
        if (info != null && BookmarkDatabase.addBookmark(activity, activity.getContentResolver(), info)) {
            Toast.makeText(activity, R.string.add_bookmark_success, Toast.LENGTH_SHORT).show();
        }
        BookmarksActivity.updateAddButton(activity, info);
    }
}
