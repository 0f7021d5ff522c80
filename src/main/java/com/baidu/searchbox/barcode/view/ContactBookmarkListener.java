/*
 * Shares a contact's formatted fields from its owning fragment when a view is clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class ContactBookmarkListener implements View.OnClickListener {

    final ContactResultFragment owner;

    ContactBookmarkListener(ContactResultFragment ownerParam) {
        this.owner = ownerParam;
    }

    @Override
    public void onClick(View v) {

        FragmentActivity activity = owner.getActivity();
        if (owner.resumed && owner.actionHelper != null && activity != null && owner.contactFields != null && owner.contactFields.size() > 0) {
            // This runs only on a resumed, attached fragment with at least one field. A true
            // result from share clears resumed, so repeat clicks do nothing until onResume sets it
            // again.
            owner.resumed = !owner.actionHelper.share(
            		owner.formatFields(owner.contactFields));
        }
    }
}
