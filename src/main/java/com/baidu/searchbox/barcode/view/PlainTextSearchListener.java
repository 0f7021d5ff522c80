/*
 * Searches the plain-text fragment's displayed content through its action helper when the search
 * view is clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class PlainTextSearchListener implements View.OnClickListener {
    
    final PlainTextResultFragment owner;
    
    PlainTextSearchListener(PlainTextResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        FragmentActivity activity = owner.getActivity();
        if (owner.actionHelper != null && activity != null
                && owner.contentText != null
                && owner.contentText.getText() != null) {
            // The field's current text is passed along with a fixed source tag string. Nothing
            // happens while the fragment is detached, or while its helper or content field is
            // missing.
            owner.actionHelper.search(
                    owner.contentText.getText().toString(),
                    "app_box_barcode");
        }
    }
}
