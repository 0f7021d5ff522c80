package com.baidu.searchbox.barcode.view;

import android.view.View;

class ResultUrlSearchListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    private String address = null;
    
    public ResultUrlSearchListener(ContactResultFragment ownerParam,
            String address) {
        owner = ownerParam;
        this.address = address;
    }
    
    @Override
    public void onClick(View v) {
        // Nothing happens for a null address or a detached fragment. The address is passed with
        // no subject or body.
        if (address != null && owner.getActivity() != null) {
            owner.actionHelper.sendEmail(address, null, null);
        }
    }
}
