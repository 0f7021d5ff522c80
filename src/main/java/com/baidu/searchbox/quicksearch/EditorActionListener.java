/*
 * Editor action handler for the input box: IME_NULL, which the Enter key produces, hides all
 * keyboards and is consumed, and every other action is left to the default handling.
 */
package com.baidu.searchbox.quicksearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final QuickSearchActivity activity;
	EditorActionListener(QuickSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_NULL) {
			this.activity.inputBox.hideAllKeyboards();
			return true;
		} else {
			return false;
		}
	}
}
