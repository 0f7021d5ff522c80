package com.baidu.searchbox.barcode.view;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class EmailSendListener implements View.OnClickListener {
    
    final EmailResultFragment owner;
    
    EmailSendListener(EmailResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        // The event is logged even when sendEmail sends nothing because the result or helper is
        // missing.
        owner.sendEmail();
        StatisticsLogger.logEvent(this.owner.getActivity(), "012801");
    }
    
}
