/*
 * Dialog button listener that clears the login activity's loaded flag and reloads its web view,
 * whichever button was pressed.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class ReloadDialogClickListener implements DialogInterface.OnClickListener {
    final LoginWebViewClient dialogHost;
    
    ReloadDialogClickListener(LoginWebViewClient host) {
        this.dialogHost = host;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialogHost.activity.loaded = false;
        dialogHost.activity.webView.reload();
    }
}
