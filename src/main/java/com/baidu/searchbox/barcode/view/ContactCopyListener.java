/*
 * Copies the contact fragment's formatted fields as text when clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

class ContactCopyListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    
    ContactCopyListener(ContactResultFragment ownerParam) {
        owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        // Unlike sharing, copying ignores the resumed flag. An attached fragment holding at least
        // one field is enough.
        if (owner.actionHelper != null && owner.getActivity() != null && owner.contactFields != null && owner.contactFields.size() > 0) {
            owner.actionHelper.copyText(owner.formatFields(owner.contactFields));
        }
    }
}
