package com.baidu.searchbox.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.quicksearch.ContactActions;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class CallLogCallClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    CallLogCallClickListener(CallLogAdapter callLogAdapter) {
        this.adapter = callLogAdapter;
    }

    @Override
    public void onClick(View view) {
        // These tags are written by CallLogAdapter.bindView on the row view.
        String str = (String) view.getTag(R.id.calllog_number_tag_key);
        String str2 = (String) view.getTag(R.id.calllog_name_tag_key);
        String str3 = (String) view.getTag(R.id.calllog_uri_tag_key);
        // Rows with no cached name open the bare number. Named rows open the contact by URI, and
        // that URI tag is null below API 14.
        if (TextUtils.isEmpty(str2)) {
            ContactActions.openTelScheme(view.getContext(), str);
        } else {
            ContactActions.openContactOrUrl(view.getContext(), str3, str);
        }
        StatisticsLogger.logEvent(view.getContext(), "013004");
    }
}
