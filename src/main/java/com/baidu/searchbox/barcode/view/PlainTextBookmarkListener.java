/*
 * Shares the current text of the plain-text fragment's content field when its view is clicked,
 * through the fragment's action helper.
 */
package com.baidu.searchbox.barcode.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class PlainTextBookmarkListener implements View.OnClickListener {
    
    final PlainTextResultFragment owner;
    
    PlainTextBookmarkListener(PlainTextResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        
        FragmentActivity activity = owner.getActivity();
        if (owner.resumed && owner.actionHelper != null && activity != null
                && owner.contentText != null
                && owner.contentText.getText() != null) {
            // This runs only when resumed and attached. A true result from share clears resumed,
            // so later share clicks are ignored until the fragment's onResume sets it to true
            // again.
            owner.resumed = !owner.actionHelper
                    .share(owner.contentText.getText().toString());
        }
    }
}
