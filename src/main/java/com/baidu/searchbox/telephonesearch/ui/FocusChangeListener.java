/*
 * Shows the soft keyboard when the watched view gains focus, by posting the activity's shared
 * showInputTask to its handler with no delay.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener{
	final PhoneNumbersSearchActivity activity;

	FocusChangeListener(final PhoneNumbersSearchActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			activity.handler.postDelayed(activity.showInputTask, 0);
		}
	}

}
