/*
 * Shares the current text of the email fragment's content field when its view is clicked.
 */
package com.baidu.searchbox.barcode.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class EmailBookmarkListener implements View.OnClickListener {

    final EmailResultFragment owner;

    EmailBookmarkListener(EmailResultFragment ownerParam) {
        this.owner = ownerParam;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = owner.getActivity();
        if (owner.resumed && owner.actionHelper != null && activity != null
                && owner.contentText != null
                && owner.contentText.getText() != null) {
            // This needs a resumed, attached fragment with a content field. When share returns
            // true, resumed becomes false, which blocks further shares until the fragment resumes
            // again.
            owner.resumed = !owner.actionHelper.share(owner.contentText
                    .getText().toString());
        }

    }
}
