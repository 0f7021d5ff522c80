/*
 * On click, asks the card sync manager to schedule a sync with argument 0, using the clicked
 * view's context rather than the stored activity.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.intelligentcard.CardSyncManager;

class ResetCardDataClickListener implements View.OnClickListener {
	final AboutSettingsActivity activity;
	ResetCardDataClickListener(AboutSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		CardSyncManager.getInstance(v.getContext()).scheduleSync(0L);
	}
}
