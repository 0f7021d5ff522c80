/*
 * Click handler that closes the concern settings screen by finishing its activity.
 */
package com.baidu.searchbox;

import android.view.View;

class ConcernFinishClickListener implements View.OnClickListener{
	final ConcernSettingActivity activity;

	ConcernFinishClickListener(ConcernSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
