/*
 * Starts an SMS to the number tagged on the tapped row icon, then logs a statistics event; the
 * adapter attaches it to each row's third icon.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.quicksearch.ContactActions;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class CallLogSmsClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    CallLogSmsClickListener(CallLogAdapter callLogAdapter) {
        this.adapter = callLogAdapter;
    }

    @Override
    public void onClick(View view) {
        // bindView rewrites this tag on every bind, so a recycled icon sends to its current row's
        // number.
        ContactActions.sendSms(view.getContext(), (String) view.getTag(R.id.calllog_number_tag_key));
        StatisticsLogger.logEvent(view.getContext(), "013006");
    }
}
