/*
 * Copies the current text of the URI fragment's content field when clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

class UriCopyListener implements View.OnClickListener {
    
    final UriResultFragment owner;
    
    UriCopyListener(UriResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        // Only the helper and the content field must exist. The resumed flag and attachment are
        // not checked here, unlike sharing or browsing.
        if (owner.actionHelper != null && owner.contentText != null
                && owner.contentText.getText() != null) {
            owner.actionHelper.copyText(owner.contentText.getText()
                    .toString());
        }
    }
    
}
