/*
 * Shows the soft keyboard for the search activity's query input through IoUtils.showSoftInput. In
 * debug builds it logs whether that call reported success.
 */
package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.util.IoUtils;

class ShowInputMethodTask implements Runnable{
	final PhoneNumbersSearchActivity activity;

	 ShowInputMethodTask(final PhoneNumbersSearchActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public void run() {
		boolean res = IoUtils.showSoftInput(activity, activity.queryInput);
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "about to show input method, res: " + res);
		}
	}
}
