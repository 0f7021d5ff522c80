/*
 * Copies the plain-text fragment's content field text on click, then logs a statistics event.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class PlainTextCopyListener implements View.OnClickListener {
    
    final PlainTextResultFragment owner;
    
    PlainTextCopyListener(PlainTextResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        if (owner.actionHelper != null && owner.contentText != null
                && owner.contentText.getText() != null) {
            owner.actionHelper.copyText(owner.contentText.getText()
                    .toString());
        }
        // This is logged on every click, even when nothing was copied because the helper or the
        // content field was missing.
        StatisticsLogger.logEvent(owner.getActivity(), "012701");
    }
}
