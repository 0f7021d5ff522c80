/*
 * Saves a compound button's checked state to the default shared preferences under the app
 * auto-download access flag, so each toggle is stored at once.
 */
package com.baidu.searchbox.ui;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SuggestionClickListener owner;

    AutoDownloadCheckListener(SuggestionClickListener suggestionClickListener) {
        this.owner = suggestionClickListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // commit writes synchronously, and the application context points at the same default
        // preferences file the dialog listener writes.
        PreferenceManager.getDefaultSharedPreferences(compoundButton.getContext().getApplicationContext()).edit().putBoolean("appAutoDownloadAccessFlag", isChecked).commit();
    }
}
