package com.baidu.searchbox.bookmark;

import android.content.DialogInterface;

/**
 * Deletes the selected bookmark or folder once the user confirms.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final BookmarksActivity activity;

    DeleteConfirmListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.bookmarkOperator != null) {
            activity.bookmarkOperator.removeItem(activity.selectedPosition);
            activity.adapter.refresh();
        }
    }
}
