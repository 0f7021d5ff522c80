package com.baidu.searchbox.bookmark;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the pressed row and shows the bookmark or folder menu for it.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BookmarksActivity activity;

    ItemLongClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.bookmarkOperator == null) {
            return false;
        }
        int pos = position - activity.listView.getHeaderViewsCount();
        BookmarksAdapter$Catagory category = BookmarksActivity.getCategoryAt(activity, pos);
        activity.selectedPosition = pos;
        if (category == BookmarksAdapter$Catagory.BOOKMARK) {
            BookmarksActivity.showBookmarkMenu(activity, view);
            return true;
        } else if (category == BookmarksAdapter$Catagory.DIRECTORY) {
            BookmarksActivity.showDirMenu(activity, view);
            return true;
        }
        return false;
    }
}
