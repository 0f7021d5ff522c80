package com.baidu.searchbox.barcode.view;

import android.view.View;

class ResultSearchListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    private String url = null;
    
    public ResultSearchListener(ContactResultFragment ownerParam, String url) {
        owner = ownerParam;
        this.url = url;
    }
    
    @Override
    public void onClick(View v) {
        // Searches the given text. Nothing happens for a null url or a detached fragment.
        if (url != null && owner.getActivity() != null) {
            owner.actionHelper.searchText(url);
        }
    }
}
