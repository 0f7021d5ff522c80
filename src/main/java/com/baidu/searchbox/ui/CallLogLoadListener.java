package com.baidu.searchbox.ui;

import android.database.Cursor;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.searchbox_zte.R;

/**
 * Shows the loaded call log in the view, with the header and its divider when there are calls.
 */
class CallLogLoadListener implements Loader.OnLoadCompleteListener<Cursor> {
    final ContactsQuickEntriesView view;

    CallLogLoadListener(ContactsQuickEntriesView view) {
        this.view = view;
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        if (view.adapter == null) {
            view.adapter = new CallLogAdapter(view, view.getContext(), cursor, false);
            view.setAdapter(view.adapter);
        } else {
            view.adapter.changeCursor(cursor);
        }
        boolean hasCalls = cursor != null && cursor.getCount() > 0;
        if (hasCalls) {
            view.headerText.setText(R.string.quicksearch_calllog_header);
        } else {
            view.headerText.setText(null);
        }
        view.dividerImage.setVisibility(hasCalls ? View.VISIBLE : View.INVISIBLE);
    }
}
