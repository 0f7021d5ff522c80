/*
 * Dialog click handler that turns off the login activity's exit-confirmation flag and then
 * finishes that activity, whichever button was pressed.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    
    final LoginWebViewClient holder;
    
    ExitConfirmListener(LoginWebViewClient activity) {
        this.holder = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.needExitConfirm = false;
        holder.activity.finish();
    }
    
}
