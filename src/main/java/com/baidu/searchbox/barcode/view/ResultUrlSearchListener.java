package com.baidu.searchbox.barcode.view;

import android.view.View;

class ResultUrlSearchListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    private String url = null;
    
    public ResultUrlSearchListener(ContactResultFragment ownerParam,
            String url) {
        owner = ownerParam;
        this.url = url;
    }
    
    @Override
    public void onClick(View v) {
        // Nothing happens for a null url or a detached fragment. The url is passed as the address,
        // with no subject or body.
        if (url != null && owner.getActivity() != null) {
            owner.actionHelper.sendEmail(url, null, null);
        }
    }
}
