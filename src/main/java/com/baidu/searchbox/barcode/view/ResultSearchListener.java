package com.baidu.searchbox.barcode.view;

import android.view.View;

class ResultSearchListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    private String text = null;
    
    public ResultSearchListener(ContactResultFragment ownerParam, String text) {
        owner = ownerParam;
        this.text = text;
    }
    
    @Override
    public void onClick(View v) {
        // Searches the given text. Nothing happens for a null text or a detached fragment.
        if (text != null && owner.getActivity() != null) {
            owner.actionHelper.searchText(text);
        }
    }
}
