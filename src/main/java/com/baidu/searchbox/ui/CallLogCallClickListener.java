/*
 * Handles a tap on a call-log row: it reads the number, name and lookup URI tags written by the
 * adapter's bindView, opens either the tel scheme for the number or the contact action, then logs
 * a statistics event.
 */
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
        String number = (String) view.getTag(R.id.calllog_number_tag_key);
        String name = (String) view.getTag(R.id.calllog_name_tag_key);
        String lookupUri = (String) view.getTag(R.id.calllog_uri_tag_key);
        // When no name is tagged only the number is used; otherwise both the lookup URI and the
        // number go to openContactOrUrl.
        if (TextUtils.isEmpty(name)) {
            ContactActions.openTelScheme(view.getContext(), number);
        } else {
            ContactActions.openContactOrUrl(view.getContext(), lookupUri, number);
        }
        StatisticsLogger.logEvent(view.getContext(), "013004");
    }
}
