/*
 * Opens the contact of the clicked result row, found through the holder tagged on the view. It
 * then logs a statistics event with the query text, input mode name and row position. A view
 * without the tag is ignored.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

class ItemNumberClickListener implements android.view.View.OnClickListener {

    final ContactPage adapter;

    ItemNumberClickListener(ContactPage adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        final ResultViewHolder holder = (ResultViewHolder)view.getTag(R.id.view_tag_key);

        if (holder != null) {
            ContactItem quicksearchContactResult = (ContactItem)adapter.getItem(holder.position);

            // The whole ContactInfo is passed, so the action can use its ids rather than a single
            // phone.
            ContactActions.openContactByRawId(view.getContext(), quicksearchContactResult.getContact());

            // 统计
            ArrayList value = new ArrayList();
            value.add(adapter.query.getText());
            value.add(adapter.query.getInputMode().name());
            value.add(String.valueOf(holder.position));

            StatisticsLogger.logEvent(view.getContext(), "013007", value);
        }
    }

}
