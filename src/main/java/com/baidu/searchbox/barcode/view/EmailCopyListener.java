/*
 * Copies the email fragment's content field text when clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

class EmailCopyListener implements View.OnClickListener {
    
    final EmailResultFragment owner;
    
    EmailCopyListener(EmailResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        // There is no resumed or attachment check here. The helper and the content field must
        // exist, and the field's current text is what gets copied.
        if (owner.actionHelper != null && owner.contentText != null
                && owner.contentText.getText() != null) {
            owner.actionHelper.copyText(owner.contentText.getText()
                    .toString());
        }
    }
}
