/*
 * Flips the shared auto-refresh setting on each click and mirrors the new value in the activity's
 * check box.
 */
package com.baidu.searchbox;

import android.view.View;

class ConcernToggleClickListener implements View.OnClickListener{
	final ConcernSettingActivity activity;

	ConcernToggleClickListener(ConcernSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AutoRefreshSettings settings = AutoRefreshSettings.getInstance(activity.getApplicationContext());
		boolean autoRefresh = settings.isAutoRefresh();
		settings.setAutoRefresh(!autoRefresh);
		// Negates the value read before the write, so the box matches what was stored without
		// reading it again.
		activity.checkBox.setChecked(!autoRefresh);		
	}
}
