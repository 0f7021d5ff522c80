/*
 * On click, saves the contact through the owning fragment, then logs a statistics event.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class ContactSendListener implements View.OnClickListener {

    final ContactResultFragment owner;

    ContactSendListener(ContactResultFragment ownerParam) {
        this.owner = ownerParam;
    }

    @Override
    public void onClick(View v) {
        // The event below is logged on every click, because the outcome of saveContact is never
        // checked.
        owner.saveContact();
        StatisticsLogger.logEvent(owner.getActivity(), "012601");
    }
}
