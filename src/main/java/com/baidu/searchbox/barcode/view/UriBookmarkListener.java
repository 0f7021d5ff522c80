/*
 * Shares the current text of the URI fragment's content field when its view is clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class UriBookmarkListener implements View.OnClickListener {

    final UriResultFragment owner;

    UriBookmarkListener(UriResultFragment ownerParam) {
        owner = ownerParam;
    }

    @Override
    public void onClick(View v) {

        FragmentActivity activity = owner.getActivity();
        if (owner.resumed && owner.actionHelper != null && activity != null
                && owner.contentText != null
                && owner.contentText.getText() != null) {
            // This needs a resumed, attached fragment. When share returns true, resumed is
            // cleared, so repeat clicks are ignored until onResume sets it again.
            owner.resumed = !owner.actionHelper.share(owner.contentText
                    .getText().toString());
        }

    }
}
