package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.util.IoUtils;

class SendSmsClickListener implements View.OnClickListener {
    final SuggestionsAdapter adapter;

    SendSmsClickListener(SuggestionsAdapter suggestionsAdapter) {
        this.adapter = suggestionsAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a SearchDataItem; a null tag throws here. The adapter context must be an
        // Activity for the cast below.
        Uri smsUri = Uri.parse("smsto:" + ((SearchDataItem) view.getTag()).getNumber());
        IoUtils.startActivitySafely((Activity) this.adapter.context, new Intent("android.intent.action.SENDTO", smsUri));
    }
}
