/*
 * Dials the first phone number of the result row whose holder is tagged on the clicked view. It
 * then logs a statistics event with the query text, the input mode name and the row position.
 * Nothing happens if the view carries no holder tag.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

class ItemCallClickListener implements android.view.View.OnClickListener {

    final ContactPage adapter;

    ItemCallClickListener(ContactPage adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        final ResultViewHolder tag = (ResultViewHolder)view.getTag(R.id.view_tag_key);

        if (tag != null) {
            ContactItem quicksearchContactResult = (ContactItem)adapter.getItem(tag.position);

            // The number comes from the item's first phone matcher keyword, which a wrapped item
            // narrows to one chosen phone.
            ContactActions.dialNumber(view.getContext(), quicksearchContactResult.getFirstPinyin().getKeyword());

            // 统计
            ArrayList value = new ArrayList();
            value.add(adapter.query.getText());
            value.add(adapter.query.getInputMode().name());
            value.add(String.valueOf(tag.position));

            StatisticsLogger.logEvent(view.getContext(), "013008", value);
        }
    }

}
