/*
 * Refreshes the activity's notification badge whenever the new_prompt_version_notify key changes,
 * which is the same key AddCardClickListener clears. Other keys are ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.SharedPreferences;

class PromptPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final CardCenterActivity activity;
	PromptPreferenceListener(CardCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("new_prompt_version_notify".equals(key)) {
			this.activity.updateNotification();
		}
	}
	
}
