package com.baidu.searchbox.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * A folder opens its list; a bookmark opens in the browser, or in pick mode is handed back.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final BookmarksActivity activity;

    ItemClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.bookmarkOperator == null) {
            return;
        }
        int pos = position - activity.listView.getHeaderViewsCount();
        BookmarksAdapter$Catagory category = BookmarksActivity.getCategoryAt(activity, pos);
        if (category == BookmarksAdapter$Catagory.DIRECTORY) {
            activity.bookmarkOperator.openDirectory(pos, activity.action);
        } else if (category == BookmarksAdapter$Catagory.BOOKMARK) {
            if (TextUtils.equals(activity.action, Intent.ACTION_PICK)) {
                Bundle bundle = activity.bookmarkOperator.getBookmarkBundle(pos);
                activity.setResult(BookmarksActivity.RESULT_OK, new Intent().putExtras(bundle));
            } else {
                BookmarkNavigator.openUrl(activity, activity.bookmarkOperator.getItemUrl(pos));
            }
            activity.finish();
        }
    }
}
