/*
 * Handles the action buttons shown when a search finds no contact, using the query text itself as
 * the phone number. It runs only when a query exists and is numeric. The clicked view's id picks
 * sending an SMS, creating a contact, adding to an existing contact, or dialing.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

import com.baidu.searchbox_zte.R;

class NoResultClickListener implements android.view.View.OnClickListener {

    final ContactPage adapter;

    NoResultClickListener(ContactPage adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        if (adapter.query == null || !adapter.query.isNumeric())
            return;

        switch (view.getId()) {
            // Ids other than the four buttons fall through with no action.
            default:
                break;
            case R.id.quicksearch_contact_noresult_sendsms:
                ContactActions.sendSms(view.getContext(), adapter.query.getText());
                break;
            case R.id.quicksearch_contact_noresult_addtocontact:
                ContactActions.insertContact(view.getContext(), adapter.query.getText());
                break;
            case R.id.quicksearch_contact_noresult_addtoexistcontact:
                ContactActions.insertOrEditContact(view.getContext(), adapter.query.getText());
                break;
            case R.id.quicksearch_contact_noresult_makecall:
                ContactActions.dialNumber(view.getContext(), adapter.query.getText());
                break;
        }
    }
}
