/*
 * Places a phone call to the number of the search item stored as the clicked view's tag, starting
 * the call intent from the adapter's context.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.util.IoUtils;

class CallClickListener implements View.OnClickListener {
    final SuggestionsAdapter adapter;

    CallClickListener(SuggestionsAdapter suggestionsAdapter) {
        this.adapter = suggestionsAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a SearchDataItem; a number of 12345 gives the URI tel:12345.
        Uri telUri = Uri.parse("tel:" + ((SearchDataItem) view.getTag()).getNumber());
        // The adapter's context is cast to Activity, so the adapter must be built with an activity
        // context.
        IoUtils.startActivitySafely((Activity) this.adapter.context, new Intent("android.intent.action.CALL", telUri));
    }
}
