/*
 * Dialog button handler that sets the app auto-download access flag to false in the default shared
 * preferences and then closes the dialog.
 */
package com.baidu.searchbox.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class AutoDownloadDisableListener implements DialogInterface.OnClickListener {
    final SuggestionClickListener owner;

    AutoDownloadDisableListener(SuggestionClickListener suggestionClickListener) {
        this.owner = suggestionClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so any button bound to this writes false; the commit
        // finishes before the dialog is dismissed.
        PreferenceManager.getDefaultSharedPreferences(this.owner.adapter.context.getApplicationContext()).edit().putBoolean("appAutoDownloadAccessFlag", false).commit();
        dialogInterface.dismiss();
    }
}
