/*
 * On click, starts a background thread named aboutSettingsCopyData that runs a ClearCacheRunnable,
 * keeping that work off the UI thread.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.util.IoUtils;

class CopyDataClickListener implements View.OnClickListener {
	final AboutSettingsActivity activity;
	
	CopyDataClickListener(AboutSettingsActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		IoUtils.createThread(new ClearCacheRunnable(this), "aboutSettingsCopyData").start();
	}
}
