/*
 * Opens the call detail for the number tagged on the tapped icon by the adapter's bindView, then
 * logs a statistics event.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.quicksearch.ContactActions;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class CallLogDetailClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    CallLogDetailClickListener(CallLogAdapter callLogAdapter) {
        this.adapter = callLogAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag key is the one bindView rewrites on every bind, so it holds the current row's
        // number.
        ContactActions.showCallDetail(view.getContext(), (String) view.getTag(R.id.calllog_number_tag_key));
        StatisticsLogger.logEvent(view.getContext(), "013005");
    }
}
