/*
 * Holds one result row's views and list position, together with the ContactPage that created it.
 */
package com.baidu.searchbox.quicksearch;

import android.widget.ImageView;
import android.widget.TextView;

class ResultViewHolder {

    int position;
    TextView titleView;
    TextView subtitleView;
    ImageView actionView;
    ImageView iconView;
    TextView labelView;
    ImageView secondaryIconView;
    final ContactPage owner;

    ResultViewHolder(ContactPage page) {
        owner = page;
    }
}
